/*
 * Maps one row of um_pbx_group_number for MyBatis-Plus, holding a conference group's number, line
 * selection mode, trigger type and primary-number preference. The id is auto-increment, and every
 * other value is set and read through plain accessors without checks.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 三方会议配置表
 */
@TableName("um_pbx_group_number")
public class UmPbxGroupNumber implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自增id
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 组编号
     */
    private Integer groupNumber;

    /**
     * 线路选择模式
     */
    private String lineSelectionMode;

    /**
     * 触发接听类型
     */
    private String triggerType;

    /**
     * 优先拨打主号码
     */
    private String primaryNumberPreferred;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLineSelectionMode() {
        return lineSelectionMode;
    }

    public void setLineSelectionMode(String lineSelectionMode) {
        this.lineSelectionMode = lineSelectionMode;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * The preference is stored as text rather than a Boolean, so callers compare string values.
     */
    public String getPrimaryNumberPreferred() {
        return primaryNumberPreferred;
    }

    public void setPrimaryNumberPreferred(String primaryNumberPreferred) {
        this.primaryNumberPreferred = primaryNumberPreferred;
    }

    /**
     * Integer, so a row without a group number yields null here.
     */
    public Integer getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }
}
