/*
 * One row of um_local_number, mapping a dialable number to the device behind it. The device is
 * split into an accountcode, a protocol, a device number and an extra dial-string part. It is a
 * plain MyBatis-Plus entity with getters and setters only, and it does not build a dial string
 * from those parts itself.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 本地号码：号码与设备（accountcode、协议、设备号、设备串）的对应
 */
@TableName("um_local_number")
public class LocalNumber implements Serializable {

	private static final long serialVersionUID = 3786262791593340751L;

	/**
	 * Null until the row is inserted; the database's auto increment then supplies the value.
	 */
	@TableId(type = IdType.AUTO)
	private Long id;
	private String number;// 号码
	/**
	 * typeof is a plain property name here, not the Java operator; as text it can hold any type
	 * code, since nothing in this class restricts it.
	 */
	private String typeof;// 类型
	private String accountcode;// 设备号（分机hint）
	private String deviceProtocol;// 设备协议 PJSIP/SIP…
	private String deviceNumber;// 设备号码
	private String deviceString;// 拨号串附加部分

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
	public String getTypeof() {
		return typeof;
	}
	public void setTypeof(String typeof) {
		this.typeof = typeof;
	}
	public String getAccountcode() {
		return accountcode;
	}
	public void setAccountcode(String accountcode) {
		this.accountcode = accountcode;
	}
	public String getDeviceProtocol() {
		return deviceProtocol;
	}
	public void setDeviceProtocol(String deviceProtocol) {
		this.deviceProtocol = deviceProtocol;
	}
	public String getDeviceNumber() {
		return deviceNumber;
	}
	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}
	public String getDeviceString() {
		return deviceString;
	}
	public void setDeviceString(String deviceString) {
		this.deviceString = deviceString;
	}
}
