/*
 * Two caller-entry kinds, extension or trunk, each pairing its lower-case code with a display
 * label. There is no lookup from a code back to its constant.
 */
package com.zenvilix.asterisk.enums;

/**
 * 呼入类型（通道参数 USCALE_ENTRACE / entrace_type）
 */
public enum UscaleEntraceEnum {
    /** 分机呼入 */
    EXTEN("exten", "分机呼入"),
    /** 中继呼入 */
    TRUNK("trunk", "中继呼入");

    private final String code;
    private final String desc;

    UscaleEntraceEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
