/*
 * Two initiator kinds. Through @EnumValue, MyBatis-Plus writes and reads the code string
 * ("intraOffice" or "outerOffice"), so renaming a code makes existing rows unreadable. name and
 * i18n are labels holding the same text.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 寻呼组发起者类型
 */
public enum GsPagingGroupInitiatorsTypeEnum {

    INITIATOR_TYPE_INTRA_OFFICE("intraOffice", "局内发起者", "局内发起者"),
    INITIATOR_TYPE_OUTER_OFFICE("outerOffice", "局外发起者", "局外发起者");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    GsPagingGroupInitiatorsTypeEnum(String code, String name, String i18n) {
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
