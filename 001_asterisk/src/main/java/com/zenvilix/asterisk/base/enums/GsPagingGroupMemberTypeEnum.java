/*
 * Member device kind, "sip" or "fxs", persisted by code through MyBatis-Plus. A changed code no
 * longer matches stored rows. name and i18n are equal labels.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 寻呼组成员类型
 */
public enum GsPagingGroupMemberTypeEnum {

    MEMBER_TYPE_SIP("sip", "SIP用户", "SIP用户"),
    MEMBER_TYPE_FXS("fxs", "FXS用户", "FXS用户");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    GsPagingGroupMemberTypeEnum(String code, String name, String i18n) {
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
