/*
 * Two voicemail box kinds, each with a short code that is stored in the column and a display
 * label.
 */
package com.zenvilix.asterisk.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

/**
 * 语音信箱类型（gs_vms.voice_mailbox_type），按 code 存储
 */
public enum GlsVmsVoiceMailboxTypeEnum {
    /** 内部语音信箱 */
    INTERNAL_VMS("internal", "内部语音信箱"),
    /** 外部语音信箱 */
    EXTERNAL_VMS("external", "外部语音信箱");

    /**
     * Changing a code string stops rows already stored with the old code from mapping back to
     * their constant; renaming the constant does not.
     */
    @EnumValue //标记数据库key
    private final String code;
    private final String name;

    GlsVmsVoiceMailboxTypeEnum(String code, String name) {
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
