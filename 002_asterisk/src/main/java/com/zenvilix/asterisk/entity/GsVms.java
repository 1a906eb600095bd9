/*
 * Maps one row of gs_vms through MyBatis-Plus: the voice mailbox number and type, the fax-send
 * code, the voice-message access code and the message prefix.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.enums.GlsVmsVoiceMailboxTypeEnum;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and that value changes when the fields change.
 */
@TableName("gs_vms")
public class GsVms implements Serializable {

    /**
     * A database auto-increment key, written back into id after an insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 语音信箱号码
     */
    private Integer voiceMailboxNumber;

    /**
     * 语音信箱类型
     */
    private GlsVmsVoiceMailboxTypeEnum voiceMailboxType;

    /**
     * 发送传真码
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String sendFaxCode;

    /**
     * 存取语音消息码
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String voiceMessageAccessCode;

    /**
     * 语音消息前缀
     */
    private String voiceMessagePrefix;



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVoiceMailboxNumber() {
        return voiceMailboxNumber;
    }


    public void setVoiceMailboxNumber(Integer voiceMailboxNumber) {
        this.voiceMailboxNumber = voiceMailboxNumber;
    }

    public GlsVmsVoiceMailboxTypeEnum getVoiceMailboxType() {
        return voiceMailboxType;
    }

    public void setVoiceMailboxType(GlsVmsVoiceMailboxTypeEnum voiceMailboxType) {
        this.voiceMailboxType = voiceMailboxType;
    }

    public String getSendFaxCode() {
        return sendFaxCode;
    }

    /**
     * updateStrategy IGNORED makes updates write this column even when the field is null, while
     * fields under the default strategy are skipped when null. For example, updateById with
     * sendFaxCode and voiceMessagePrefix both null sets send_fax_code to NULL but leaves
     * voice_message_prefix unchanged.
     */
    public void setSendFaxCode(String sendFaxCode) {
        this.sendFaxCode = sendFaxCode;
    }

    public String getVoiceMessageAccessCode() {
        return voiceMessageAccessCode;
    }

    /**
     * Uses the same IGNORED strategy, so setting null here and then updating clears the stored
     * access code.
     */
    public void setVoiceMessageAccessCode(String voiceMessageAccessCode) {
        this.voiceMessageAccessCode = voiceMessageAccessCode;
    }

    public String getVoiceMessagePrefix() {
        return voiceMessagePrefix;
    }

    public void setVoiceMessagePrefix(String voiceMessagePrefix) {
        this.voiceMessagePrefix = voiceMessagePrefix;
    }
}
