/*
 * Keys for reading AGI request parameters, each pairing the key string (code) with a Chinese
 * label. CALLERID's key is "forward", not its constant name; DIALSTATUS and HANGUPCAUSE keep upper
 * case, while the other keys are lower case.
 */
package com.zenvilix.asterisk.enums;

/**
 * AGI请求参数key
 */
public enum AgiRequestParamKeyEnum {
    /** 被叫号码 */
    EXTEN("exten", "被叫号码"),
    /** 主叫号码 */
    CALLER("caller", "主叫号码"),
    /** 业务名称 */
    ITEM("item", "业务名称"),
    /** 类型 */
    TYPE("type", "类型"),
    /** 前转指向的号码 */
    CALLERID("forward", "前转指向的号码"),
    /** Dial 结束后的状态 */
    DIALSTATUS("DIALSTATUS", "Dial结束后状态"),
    /** HANGUPCAUSE 对应的状态值 */
    HANGUPCAUSE("HANGUPCAUSE", "HANGUPCAUSE对应状态");

    private final String code;
    private final String name;

    AgiRequestParamKeyEnum(String code, String name) {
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
