/*
 * Switch for the dial tone in two-stage collection of a route selection code. It is stored as "on"
 * or "off" through MyBatis-Plus, and the codes must not change while rows use them. name and i18n
 * share one label.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 局向路由选择码二阶收号拨号音
 */
public enum TmOfficeRouteSelectionCodeTwoStageDialingToneEnum {

    TWO_STAGE_DIALING_TONE_ON("on", "启用", "启用"),
    TWO_STAGE_DIALING_TONE_OFF("off", "不启用", "不启用");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmOfficeRouteSelectionCodeTwoStageDialingToneEnum(String code, String name, String i18n) {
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
