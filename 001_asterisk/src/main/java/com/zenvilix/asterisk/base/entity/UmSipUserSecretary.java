/*
 * Holds one um_sip_user_secretary row, which links a manager's device to a secretary's device.
 * Only id, deviceId, managerDeviceId and secretaryDeviceId are table columns. secretaryNumber and
 * conference are extra values that callers fill in after loading a row.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 分机设置-】 设置机设置-】领导-秘书设置
 * 
 */
@TableName("um_sip_user_secretary")
public class UmSipUserSecretary implements Serializable {

	/**
	 * IdType.AUTO leaves the key to the database's auto-increment, so id stays null on a new
	 * object until an insert returns the generated value.
	 */
	@TableId(type = IdType.AUTO)
	private Long id;
	private String deviceId;// 设备号
	private String managerDeviceId;// 领导设备号
	private String secretaryDeviceId;// 秘书的设备号
	/**
	 * exist = false keeps this field out of every generated SELECT, INSERT and UPDATE, so it is
	 * null on any row straight from the mapper and whatever is set here is never stored.
	 */
	@TableField(exist = false)
	private Long secretaryNumber;// 秘书的号码
    /**
     * Also excluded from the table by exist = false, so it only lives as long as this object does.
     */
    @TableField(exist = false)
	private String conference;//秘书对应的会议室号
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getManagerDeviceId() {
		return managerDeviceId;
	}
	public void setManagerDeviceId(String managerDeviceId) {
		this.managerDeviceId = managerDeviceId;
	}
	public String getSecretaryDeviceId() {
		return secretaryDeviceId;
	}
	public void setSecretaryDeviceId(String secretaryDeviceId) {
		this.secretaryDeviceId = secretaryDeviceId;
	}
	public Long getSecretaryNumber() {
		return secretaryNumber;
	}
	public void setSecretaryNumber(Long secretaryNumber) {
		this.secretaryNumber = secretaryNumber;
	}
	public String getConference() {
		return conference;
	}
	public void setConference(String conference) {
		this.conference = conference;
	}
}
