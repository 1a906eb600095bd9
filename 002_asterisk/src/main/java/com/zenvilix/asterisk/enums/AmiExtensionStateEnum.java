package com.zenvilix.asterisk.enums;

/**
 * Extension state:
 * 0 Idle - Related device(s) are in an idle state.
 * 1 InUse - Related device(s) are in active calls but may take more calls.
 * 2 Busy - Related device(s) are in active calls and may not take any more calls.
 * 4 Unavailable - Related device(s) are not reachable.
 * 8 Ringing - Related device(s) are currently ringing.
 * 9 InUse&Ringing - Related device(s) are currently ringing and in active calls.
 * 16 Hold - Related device(s) are currently on hold.
 * 17 InUse&Hold - Related device(s) are currently on hold and in active calls.
 * -1 The extension's hint was removed from the dialplan.
 * -2 The extension was removed from the dialplan.
 */
public enum AmiExtensionStateEnum {

    /**
     * Codes are the decimal state number held as text, so "-2" and "-1" must be compared as
     * strings. A state number with no constant here, for example 3, matches nothing.
     */
    REMOVED("-2", "被移除：The extension was removed from the dialplan."),
    HINT_REMOVED("-1", "HINT被移除：The extension's hint was removed from the dialplan."),
    IDLE("0", "空闲：Idle - Related device(s) are in an idle state."),
    IN_USE("1", "在用：InUse - Related device(s) are in active calls but may take more calls."),
    BUSY("2", "繁忙：Busy - Related device(s) are in active calls and may not take any more calls."),
    UNAVAILABLE("4", "不可用：Unavailable - Related device(s) are not reachable."),
    RINGING("8", "振铃：Ringing - Related device(s) are currently ringing."),
    /**
     * Combined states are sums of single-state codes: 9 = InUse 1 + Ringing 8, and 17 = InUse 1 +
     * Hold 16.
     */
    IN_USER_RING("9", "在用&振铃：InUse&Ringing - Related device(s) are currently ringing and in active calls."),
    HOLD("16", "保持：Hold - Related device(s) are currently on hold."),
    IN_USE_HOLD("17", "在用&保持：InUse&Hold - Related device(s) are currently on hold and in active calls.");

    private final String code;
    private final String name;

    AmiExtensionStateEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
