/*
 * Maps one row of tm_office_route, tying an Integer route number to a String selection code, an
 * enum-typed selection policy with its policyValue, and media, call-counting and encoding
 * settings. No field changes the default update strategy, so setting a field to null and updating
 * leaves the stored value in place.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteCountCurrentCallsEnum;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteMediaStreamEncryptionEnum;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteSelectionCodePolicyEnum;

import java.io.Serializable;

/**
 * <p>
 * 局向路由
 * </p>
 *
 */
@TableName("tm_office_route")
public class TmOfficeRoute implements Serializable {


    /**
     * Auto-increment Long key, filled back after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 局向路由序号
     */
    private Integer officeRouteId;

    /**
     * 局向路由选择码
     */
    private String officeRouteSelectionCode;

    /**
     * 局向路由选择策略
     */
    private TmOfficeRouteSelectionCodePolicyEnum officeRouteSelectionPolicy;

    /**
     * 依据
     */
    private String policyValue;

    /**
     * 媒体流加密
     */
    private TmOfficeRouteMediaStreamEncryptionEnum mediaStreamEncryption;

    /**
     * 统计并发呼叫数
     */
    private TmOfficeRouteCountCurrentCallsEnum countConcurrentCalls;

    /**
     * 本局线路选择策略 DPx
     */
    private String dpx;

    /**
     * 语音编码方式
     */
    private String voiceEncodingType;





    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Integer here, while TmConfigSip and TmPraQsigExpertConfig hold officeRouteId as String.
     * Matching them requires a conversion.
     */
    public Integer getOfficeRouteId() {
        return officeRouteId;
    }

    public void setOfficeRouteId(Integer officeRouteId) {
        this.officeRouteId = officeRouteId;
    }

    /**
     * String here, while TmOfficeRouteSelectionCode stores its selection code as Integer.
     */
    public String getOfficeRouteSelectionCode() {
        return officeRouteSelectionCode;
    }

    public void setOfficeRouteSelectionCode(String officeRouteSelectionCode) {
        this.officeRouteSelectionCode = officeRouteSelectionCode;
    }

    /**
     * Uses the same enum type as the policy field of TmOfficeRouteSelectionCode.
     */
    public TmOfficeRouteSelectionCodePolicyEnum getOfficeRouteSelectionPolicy() {
        return officeRouteSelectionPolicy;
    }

    public void setOfficeRouteSelectionPolicy(TmOfficeRouteSelectionCodePolicyEnum officeRouteSelectionPolicy) {
        this.officeRouteSelectionPolicy = officeRouteSelectionPolicy;
    }

    /**
     * Free-form String with no parsing or validation in this class.
     */
    public String getPolicyValue() {
        return policyValue;
    }

    public void setPolicyValue(String policyValue) {
        this.policyValue = policyValue;
    }

    public TmOfficeRouteMediaStreamEncryptionEnum getMediaStreamEncryption() {
        return mediaStreamEncryption;
    }

    public void setMediaStreamEncryption(TmOfficeRouteMediaStreamEncryptionEnum mediaStreamEncryption) {
        this.mediaStreamEncryption = mediaStreamEncryption;
    }

    public TmOfficeRouteCountCurrentCallsEnum getCountConcurrentCalls() {
        return countConcurrentCalls;
    }

    public void setCountConcurrentCalls(TmOfficeRouteCountCurrentCallsEnum countConcurrentCalls) {
        this.countConcurrentCalls = countConcurrentCalls;
    }

    /**
     * Plain String. No format is checked here.
     */
    public String getDpx() {
        return dpx;
    }

    public void setDpx(String dpx) {
        this.dpx = dpx;
    }

    public String getVoiceEncodingType() {
        return voiceEncodingType;
    }

    public void setVoiceEncodingType(String voiceEncodingType) {
        this.voiceEncodingType = voiceEncodingType;
    }
}
