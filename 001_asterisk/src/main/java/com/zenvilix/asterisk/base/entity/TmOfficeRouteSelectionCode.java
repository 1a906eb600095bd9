/*
 * Maps one row of tm_office_route_selection_code, holding an Integer selection code with its
 * policy, two-stage dialing tone and failure processing index. The policy and the failure index
 * are always written on update, so either can be cleared by setting it to null.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteSelectionCodePolicyEnum;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteSelectionCodeTwoStageDialingToneEnum;

import java.io.Serializable;

/**
 * <p>
 * 局向选择码
 * </p>
 *
 */
@TableName("tm_office_route_selection_code")
public class TmOfficeRouteSelectionCode implements Serializable {

    /**
     * Auto-increment Long key, written back after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 局向选择码
     */
    private Integer officeRouteSelectionCode;

    /**
     * 选择策略
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private TmOfficeRouteSelectionCodePolicyEnum policy;

    /**
     * 二阶收号拨号音
     */
    private TmOfficeRouteSelectionCodeTwoStageDialingToneEnum twoStageDialingTone;

    /**
     * 异常处理索引
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String failureProcessingIdx;



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOfficeRouteSelectionCode() {
        return officeRouteSelectionCode;
    }

    public void setOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
        this.officeRouteSelectionCode = officeRouteSelectionCode;
    }

    /**
     * FieldStrategy.IGNORED: a null policy is written as NULL on updateById instead of being
     * skipped.
     */
    public TmOfficeRouteSelectionCodePolicyEnum getPolicy() {
        return policy;
    }

    public void setPolicy(TmOfficeRouteSelectionCodePolicyEnum policy) {
        this.policy = policy;
    }

    /**
     * The dialing tone keeps the default strategy, so a null here leaves the stored value
     * unchanged on update.
     */
    public TmOfficeRouteSelectionCodeTwoStageDialingToneEnum getTwoStageDialingTone() {
        return twoStageDialingTone;
    }

    public void setTwoStageDialingTone(TmOfficeRouteSelectionCodeTwoStageDialingToneEnum twoStageDialingTone) {
        this.twoStageDialingTone = twoStageDialingTone;
    }

    /**
     * Also FieldStrategy.IGNORED, so null clears it. It is held as a String, while
     * TmFailureProcessingIndex stores failureProcessingIndex as Integer.
     */
    public String getFailureProcessingIdx() {
        return failureProcessingIdx;
    }

    public void setFailureProcessingIdx(String failureProcessingIdx) {
        this.failureProcessingIdx = failureProcessingIdx;
    }
}
