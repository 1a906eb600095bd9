/*
 * Names the fields of a license record: identity fields, the expiry, capacity limits (LSR_) and
 * feature switches (LSF_). Each code is the field key and each name is a Chinese description.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * license 枚举值
 * 
 */
public enum  LicenseEnum {

    RIGHT("Right", "公司名称,版权"),
    LICENSE_NO("LicenseNo", "文件编号"),
    CREATED_TIME("CreatedTime", "文件生成时间"),
    VERSION("Version", "版本"),

    COUNTRY("Country", "产品销售的国家"),
    CUSTOM("Custom", "客户名称"),
    PRODUCT("Product", "产品型号"),
    ESN("Esn", "设备SN"),

    /**
     * The format of the value is given only in this description text: the word Never, or a date.
     * Nothing in this enum parses it.
     */
    EXPIRATION("Expiration", "过期时间： Never:永不过期 ， xxxx-xx-xx：过期时间"),

    LSR_CALL_NUM("LSR_CALL_NUM", "呼叫并发许可"),
    LSR_USER_NUM("LSR_USER_NUM", "语音用户许可"),
    LSR_MAIL_COUNT("LSR_MAIL_COUNT", "内置语音信箱并发许可"),
    LSR_CONF_COUNT("LSR_CONF_COUNT", "语音会议并发许可"),
    LSR_CONSOLE_COUNT("LSR_CONSOLE_COUNT", "话务台客户端用户许可"),

    /**
     * The values of the LSF_ switches are Yes or No strings, not booleans, so callers have to
     * compare the text.
     */
    LSF_DUAL("LSF_DUAL", "双机功能许可, Yes or No"),
    LSF_BACKUP("LSF_BACKUP", "主备功能许可, Yes or No"),
    LSF_LOCAL_REBUILD("LSF_LOCAL_REBUILD", "本地再生功能许可, Yes or No"),

    SIGN("Sign", "签名");


    private String code;
    private String name;

    LicenseEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * This setter changes the shared enum constant for the whole JVM, so every later getCode call
     * on it returns the new value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
