/*
 * Values for SIP user one-number service settings, each constant pairing a stored code with a
 * Chinese label. They are grouped by setting: ring policy, keep ringing, busy handling, ringing
 * interval, trigger type, bound terminal attribute, terminal priority and validity period. Codes
 * repeat across groups, for example "all" under busy handling and trigger type, and "outer" and
 * "intra" under trigger type and bound terminal attribute, so a code only has meaning together
 * with its setting. The ring-policy, busy-handling and trigger-type codes, and "yes"/"no", match
 * those in AgiChannelParamValueEnum.
 */
package com.zenvilix.asterisk.enums;

/**
 * SIP用户一号通业务参数值
 */
public enum SipUserOnlyServiceEnum {

    // ------ 一号通〖振铃策略〗参数值 ------
    /** 按振铃优先级依次振铃 */
    ONLY_RING_POLICY_PRIORITY("priority", "按振铃优先级依次振铃"),
    /** 最近通话的话机优先振铃 */
    ONLY_RING_POLICY_LAST_PCF("last_pcf", "最近通话的话机优先振铃"),
    // ------ 一号通〖保持振铃〗参数值 ------
    /** 开启 */
    KEEPS_RINGING_ON("yes", "开启"),
    /** 关闭 */
    KEEPS_RINGING_OFF("no", "关闭"),
    // ------ 一号通〖忙时处理方式〗参数值 ------
    /** 呼叫所有终端 */
    ONLY_PROCESS_MODE_WHEN_BUSY_ALL("all", "呼叫所有终端"),
    /** 不呼叫任何终端 */
    ONLY_PROCESS_MODE_WHEN_BUSY_ONLY("only", "不呼叫任何终端"),
    /** 呼叫正在通话的终端 */
    ONLY_PROCESS_MODE_WHEN_BUSY_BUSY("busy", "呼叫正在通话的终端"),
    /** 呼叫空闲的终端 */
    ONLY_PROCESS_MODE_WHEN_BUSY_IDLE("idle", "呼叫空闲的终端"),
    // ------ 〖振铃间隔〗参数值 ------
    /** 默认值 */
    RINGING_INTERVAL_DEFAULT("12","默认值"),
    // ------ 一号通〖触发类型〗参数值 ------
    /** 所有号码 */
    ONLY_TRIGGER_TYPE_ALL("all","所有号码"),
    /** 局内号码 */
    ONLY_TRIGGER_TYPE_INTRA("intra","局内号码"),
    /** 局外号码 */
    ONLY_TRIGGER_TYPE_OUTER("outer","局外号码"),
    // ------ 〖绑定终端属性〗参数值 ------
    /** 设备标识 */
    BOUND_TERMINAL_ATTRIBUTES_DEVICE_ID("deviceId","设备标识"),
    /** 局外号码 */
    BOUND_TERMINAL_ATTRIBUTES_OUTER("outer","局外号码"),
    /** 局内号码 */
    BOUND_TERMINAL_ATTRIBUTES_INTRA("intra","局内号码"),
    // ------ 〖终端优先级〗参数值 ------
    /** 终端优先级 - 最高 */
    TERMINAL_PRIORITY_HIGHEST("highest","最高"),
    /** 终端优先级 - 高 */
    TERMINAL_PRIORITY_HIGH("high","高"),
    /** 终端优先级 - 中 */
    TERMINAL_PRIORITY_MIDL("midl","中"),
    /** 终端优先级 - 低 */
    TERMINAL_PRIORITY_LOW("low","低"),
    // ------ 〖有效期〗参数值 ------
    /** 默认值 - 永久 */
    VALIDITY_PERIOD_DEFAULT("permanent","永久");

    /**
     * Kept as a string even when numeric, such as "12" for RINGING_INTERVAL_DEFAULT, so callers
     * needing a number must parse it.
     */
    private final String code;
    private final String name;

    SipUserOnlyServiceEnum(String code, String name) {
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
