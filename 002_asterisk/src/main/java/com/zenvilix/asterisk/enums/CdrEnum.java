package com.zenvilix.asterisk.enums;

/**
 * CDR 各个字段取值的名称对应关系
 */
public enum CdrEnum {
    // ------ 〖接续协议〗参数值 ------
    // 0－网关下的 POTS 用户
    // 4－SIP 用户
    /** 接续协议 - "0" - 0－网关下的 POTS 用户 */
    ACCESS_PROTOCOL_POTS("0","0－网关下的 POTS 用户"),
    /** 接续协议 - "4" - 4－SIP 用户 */
    ACCESS_PROTOCOL_SIP("4","4－SIP 用户"),
    // ------ 〖接续信令〗参数值 ------
    // 0 TUP
    // 1 ISUP
    // 5 NO1
    // 6 SIP
    // 8 AT0
    // 9 PRI
    // 10 QSIG
    // 11 BRI
    // 15 INTER USER
    /** 接续信令 - "0" - 0 TUP */
    ACCESS_SIGNALING_TUP("0","TUP"),
    /** 接续信令 - "1" - 1 ISUP */
    ACCESS_SIGNALING_ISUP("1","ISUP"),
    /** 接续信令 - "5" - 5 NO1 */
    ACCESS_SIGNALING_NO1("5","NO1"),
    /** 接续信令 - "6" - 6 SIP */
    ACCESS_SIGNALING_SIP("6","SIP"),
    /** 接续信令 - "8" - 8 AT0 */
    ACCESS_SIGNALING_AT0("8","AT0"),
    /** 接续信令 - "9" - 9 PRI */
    ACCESS_SIGNALING_PRI("9","PRI"),
    /** 接续信令 - "10" - 10 QSIG */
    ACCESS_SIGNALING_QSIG("10","QSIG"),
    /** 接续信令 - "11" - 11 BRI */
    ACCESS_SIGNALING_BRI("11","BRI"),
    /** 接续信令 - "15" - 15 INTER USER */
    ACCESS_SIGNALING_INTER_USER("15","INTER USER"),
    // ------ 〖呼叫属性〗参数值 ------
    // 0 局内呼叫
    // 1 本地呼叫
    // 2 本地长途
    // 3 国内长途
    // 4 国际长途
    // 10 话务员呼叫
    // 11 属性未知
    /** 呼叫属性 - "0" - 0 局内呼叫 */
    CALL_ATTRIBUTE_0("0","局内呼叫"),
    /** 呼叫属性 - "1" - 1 本地呼叫 */
    CALL_ATTRIBUTE_1("1","本地呼叫"),
    /** 呼叫属性 - "2" - 2 本地长途 */
    CALL_ATTRIBUTE_2("2","本地长途"),
    /** 呼叫属性 - "3" - 3 国内长途 */
    CALL_ATTRIBUTE_3("3","国内长途"),
    /** 呼叫属性 - "4" - 4 国际长途 */
    CALL_ATTRIBUTE_4("4","国际长途"),
    /** 呼叫属性 - "10" - 10 话务员呼叫 */
    CALL_ATTRIBUTE_10("10","话务员呼叫"),
    /** 呼叫属性 - "11" - 11 属性未知 */
    CALL_ATTRIBUTE_11("11","属性未知"),
    // ------ 〖呼叫类型〗参数值 ------
    // 0 类型未知
    // 1 局内呼叫-主叫
    // 2 入局呼叫(入局被叫)
    // 3 出局呼叫(出局主叫)
    // 4 汇接
    // 7 局内呼叫-被叫
    /** 呼叫类型 - "0" - 0 类型未知 */
    CALL_TYPE_0("0","类型未知"),
    /** 呼叫类型 - "1" - 1 局内呼叫-主叫 */
    CALL_TYPE_1("1","局内呼叫-主叫"),
    /** 呼叫类型 - "2" - 2 入局呼叫(入局被叫) */
    CALL_TYPE_2("2","入局呼叫(入局被叫)"),
    /** 呼叫类型 - "3" - 3 出局呼叫(出局主叫) */
    CALL_TYPE_3("3","出局呼叫(出局主叫)"),
    /** 呼叫类型 - "4" - 4 汇接 */
    CALL_TYPE_4("4","汇接"),
    /** 呼叫类型 - "7" - 7 局内呼叫-被叫 */
    CALL_TYPE_7("7","局内呼叫-被叫");

    /**
     * Codes repeat across groups. "0" is a protocol, a signaling, an attribute and a type code,
     * and "4" appears in three groups. Resolve a code only within its group, chosen by the
     * constant-name prefix.
     */
    private final String code;
    private final String name;

    /**
     * Codes inside a group are sparse; call type has 0–4 and 7 only, for instance. An unlisted
     * value has no constant and maps to no default.
     */
    CdrEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * getName() returns the label, not the enum's name().
     */
    public String getName() {
        return name;
    }

}
