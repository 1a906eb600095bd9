/*
 * Maps one row of um_outgoing_busy_callback for MyBatis-Plus, recording a callback number, device,
 * interval, retry count, operation time and creator for outgoing busy callbacks. Instances come
 * either from the no-argument constructor plus setters or from the all-fields constructor in one
 * step.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * 外呼用户忙回拨配置表
 */
@TableName("um_outgoing_busy_callback")
public class UmOutgoingBusyCallback implements Serializable {


    @TableField(exist = false)
	private static final long serialVersionUID = 1L;

	/**
	 * 配置ID
	 */
	@TableId(type = IdType.AUTO)
	private Long id;

	/**
	 * 回拨号码
	 */
	private String number;

	/**
	 * 回拨设备ID
	 */
	private String deviceId;

	/**
	 * 回拨间隔时间
	 */
	private Integer intervalTime;

	/**
	 * 回拨重复次数
	 */
	private Integer retryCount;

	/**
	 * 回拨操作时间
	 */
	private Date operationTime;

	/**
	 * 创建人
	 */
	private Long createBy;

	/**
	 * Needed alongside the all-fields constructor, whose declaration removes Java's implicit
	 * no-argument one.
	 */
	public UmOutgoingBusyCallback() {
	}

	/**
	 * Arguments are positional: intervalTime and retryCount are both Integer, so swapping them
	 * still compiles but stores each value in the other field. For a new row pass null as id so
	 * the auto-increment key is assigned on insert.
	 */
	public UmOutgoingBusyCallback(Long id, String number, String deviceId, Integer intervalTime, Integer retryCount, Date operationTime, Long createBy) {
		this.id = id;
		this.number = number;
		this.deviceId = deviceId;
		this.intervalTime = intervalTime;
		this.retryCount = retryCount;
		this.operationTime = operationTime;
		this.createBy = createBy;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(Integer intervalTime) {
		this.intervalTime = intervalTime;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}

	public Long getCreateBy() {
		return createBy;
	}

	public void setCreateBy(Long createBy) {
		this.createBy = createBy;
	}
}
