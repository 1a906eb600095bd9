/*
 * Switch for counting concurrent calls on an office route, stored as "on" or "off" through
 * MyBatis-Plus. The codes must stay stable for existing rows. name and i18n repeat one label.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 局向路由统计并发呼叫数
 */
public enum TmOfficeRouteCountCurrentCallsEnum {

    COUNT_CURRENT_CALLS_ON("on", "启用", "启用"),
    COUNT_CURRENT_CALLS_OFF("off", "不启用", "不启用");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmOfficeRouteCountCurrentCallsEnum(String code, String name, String i18n) {
        this.code = code;
        this.name = name;
        this.i18n = i18n;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getI18n(){return  i18n;}
}
