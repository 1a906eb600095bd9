/*
 * Enumerates number categories, each with a code that MyBatis-Plus writes to the database and a
 * name and i18n text that hold the same label.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum TmNumberChangeIndexNumberTypeEnum {
    NUMBER_TYPE_USER("user", "用户号码", "用户号码"),
    NUMBER_TYPE_NATIONAL("national", "国内号码", "国内号码"),
    NUMBER_TYPE_INTERNATIONAL("international","国际号码", "国际号码"),
    /**
     * The only constant whose code is null, so it has no stored key string.
     */
    NUMBER_TYPE_NONE(null,"无'", "无'");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmNumberChangeIndexNumberTypeEnum(String code, String name, String i18n){
        this.code = code;
        this.name = name;
        this.i18n = i18n;
    }

    public String getCode(){return code;}

    public String getName(){return name;}

    public String getI18n() {
        return this.i18n;
    }
}
