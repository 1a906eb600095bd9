/*
 * Unicast or multicast paging per member. The code string is the stored database value read and
 * written by MyBatis-Plus, and it must stay stable. name and i18n carry the same label text.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 寻呼组成员寻呼类型
 */
public enum GsPagingGroupMemberPagingTypeEnum {

    PAGING_TYPE_UNICAST("unicast", "单播", "单播"),
    PAGING_TYPE_MULTICAST("multicast", "组播", "组播");

    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    GsPagingGroupMemberPagingTypeEnum(String code, String name, String i18n) {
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
