/*
 * Maps one row of tm_failure_processing_index, pairing a processing index number with re-routing
 * and number-change settings. It has no logic; two fields opt out of the usual null skipping on
 * update so that they can be cleared.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * <p>
 * 异常处理索引表
 * </p>
 *
 */
@TableName("tm_failure_processing_index")
public class TmFailureProcessingIndex implements Serializable {


    /**
     * Auto-increment Long key, filled back by MyBatis-Plus after insert. It is separate from the
     * Integer failureProcessingIndex business number.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 异常处理序号
     */
    private Integer failureProcessingIndex;

    /**
     * 异常重选路策略
     */
    private String reroutingPolicyUponFailure;

    /**
     * 备选局向选择节点
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String selectionNodeOfStandbyOfficeRoute;

    /**
     * 被叫改号策略
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String  calledNumberChange;

    /**
     * 被叫重新分析
     */
    private String calledNumberReanalysis;

    /**
     * 主叫改号
     */
    private String callingNumberChange;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFailureProcessingIndex() {
        return failureProcessingIndex;
    }

    public void setFailureProcessingIndex(Integer failureProcessingIndex) {
        this.failureProcessingIndex = failureProcessingIndex;
    }

    public String getReroutingPolicyUponFailure() {
        return reroutingPolicyUponFailure;
    }

    public void setReroutingPolicyUponFailure(String reroutingPolicyUponFailure) {
        this.reroutingPolicyUponFailure = reroutingPolicyUponFailure;
    }

    /**
     * The selection node uses FieldStrategy.IGNORED, so updateById always writes it. Setting it to
     * null and updating clears the stored column instead of leaving the old value.
     */
    public String getSelectionNodeOfStandbyOfficeRoute() {
        return selectionNodeOfStandbyOfficeRoute;
    }

    public void setSelectionNodeOfStandbyOfficeRoute(String selectionNodeOfStandbyOfficeRoute) {
        this.selectionNodeOfStandbyOfficeRoute = selectionNodeOfStandbyOfficeRoute;
    }

    public String getCalledNumberChange() {
        return calledNumberChange;
    }

    /**
     * Also FieldStrategy.IGNORED: a null here is written as NULL on update. By contrast, a null
     * rerouting policy, reanalysis or calling-number change is simply left out of the UPDATE.
     */
    public void setCalledNumberChange(String calledNumberChange) {
        this.calledNumberChange = calledNumberChange;
    }

    public String getCalledNumberReanalysis() {
        return calledNumberReanalysis;
    }

    public void setCalledNumberReanalysis(String calledNumberReanalysis) {
        this.calledNumberReanalysis = calledNumberReanalysis;
    }

    public String getCallingNumberChange() {
        return callingNumberChange;
    }

    public void setCallingNumberChange(String callingNumberChange) {
        this.callingNumberChange = callingNumberChange;
    }
}
