/*
 * Defines three media stream encryption settings for an office route, pairing each stored code
 * with a label given identically as name and i18n text.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum TmOfficeRouteMediaStreamEncryptionEnum {

    MEDIA_STREAM_ENCRYPTION_OFF("off", "不启用", "不启用"),
    MEDIA_STREAM_ENCRYPTION_FORCE("force", "强制", "强制"),
    MEDIA_STREAM_ENCRYPTION_OPTIONAL("optional", "可选", "可选");

    /**
     * Codes must stay unique, since a stored value is matched back to exactly one constant.
     */
    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmOfficeRouteMediaStreamEncryptionEnum(String code, String name, String i18n) {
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
