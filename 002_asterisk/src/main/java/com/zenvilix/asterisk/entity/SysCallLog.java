/*
 * Database row for one call log entry. It is created with caller, called, business class and call
 * time, then updated with status and remarks once call handling ends, as DialLocalAgi's updateLog
 * does.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;

/**
 * 呼叫日志
 */
@TableName("sys_call_log")
public class SysCallLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 主叫 */
    private String caller;

    /** 被叫 */
    private String called;

    /** 业务类别，见 UscaleLogEnum */
    private String businessClass;

    /** 状态：0 成功，1 失败 */
    private Integer status;

    /** 备注 */
    private String remarks;

    /** 呼叫时间 */
    private Date callTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getBusinessClass() {
        return businessClass;
    }

    public void setBusinessClass(String businessClass) {
        this.businessClass = businessClass;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Boxed and null until set; DialLocalAgi writes 1 only for an error result and 0 for both
     * success and stop.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * DialLocalAgi stores chain messages here, which can be the literal text "null" when a result
     * carries no msg, because it goes through String.valueOf.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getCallTime() {
        return callTime;
    }

    /**
     * Keeps the given Date reference itself, so changing the caller's Date later also changes this
     * entry.
     */
    public void setCallTime(Date callTime) {
        this.callTime = callTime;
    }
}
