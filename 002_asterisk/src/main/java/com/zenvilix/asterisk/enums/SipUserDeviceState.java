/*
 * Device state codes for SIP users, each pairing an upper-case code with a Chinese label.
 */
package com.zenvilix.asterisk.enums;

/**
 * SIP用户设备状态
 */
public enum SipUserDeviceState {
    /**
     * The DEVICE_STATE_ codes are state words such as "NOT_INUSE", whereas HANGUPCODE_BUSY_17
     * holds the hang-up cause "17". That value comes from a different domain but shares the label
     * 忙 with DEVICE_STATE_BUSY.
     */
    DEVICE_STATE_UNKNOWN("UNKNOWN", "未知"),
    DEVICE_STATE_NOT_INUSE("NOT_INUSE", "未使用"),
    DEVICE_STATE_INUSE("INUSE", "使用中"),
    DEVICE_STATE_BUSY("BUSY", "忙"),
    DEVICE_STATE_INVALID("INVALID", "无效"),
    DEVICE_STATE_UNAVAILABLE("UNAVAILABLE", "不可用的"),
    DEVICE_STATE_RINGING("RINGING", "正在振铃"),
    DEVICE_STATE_RINGINUSE("RINGINUSE", "向正在使用的成员发送调用"),
    DEVICE_STATE_ONHOLD("ONHOLD", "搁置"),

    /** 挂机原因码17：忙 */
    HANGUPCODE_BUSY_17("17", "忙");

    private final String code;
    private final String name;

    SipUserDeviceState(String code, String name) {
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
