/*
 * Which priority wins, "doNotDisturb" or "paging", persisted by its code through MyBatis-Plus.
 * Renaming a code breaks existing rows. name and i18n are the same label text.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 寻呼组优先级
 */
public enum GsPagingGroupPriorityEnum {

    PRIORITY_DO_NOT_DISTURB("doNotDisturb", "免打扰优先", "免打扰优先"),
    PRIORITY_PAGING("paging", "寻呼优先", "寻呼优先");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    GsPagingGroupPriorityEnum(String code, String name, String i18n) {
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
