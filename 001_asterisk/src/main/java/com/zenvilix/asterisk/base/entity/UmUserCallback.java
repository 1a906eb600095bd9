/*
 * One callback registration holding the device id and number of both caller and callee. The test
 * stores this JSON with exactly these property names (deviceIdCaller, callerNumber,
 * deviceIdCallee, calleeNumber), so renaming a field changes what the stored JSON matches. The
 * class has getters and setters only.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

/**
 * 回叫登记（遇忙/无应答），以 JSON 存于 redis business::callback_on_*::主叫设备号
 */
public class UmUserCallback implements Serializable {

	private static final long serialVersionUID = -2329137930398164375L;

	private String deviceIdCaller;// 主叫设备号
	private String callerNumber;// 主叫号码
	private String deviceIdCallee;// 被叫设备号
	private String calleeNumber;// 被叫号码

	public String getDeviceIdCaller() {
		return deviceIdCaller;
	}
	public void setDeviceIdCaller(String deviceIdCaller) {
		this.deviceIdCaller = deviceIdCaller;
	}
	public String getCallerNumber() {
		return callerNumber;
	}
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}
	public String getDeviceIdCallee() {
		return deviceIdCallee;
	}
	public void setDeviceIdCallee(String deviceIdCallee) {
		this.deviceIdCallee = deviceIdCallee;
	}
	public String getCalleeNumber() {
		return calleeNumber;
	}
	public void setCalleeNumber(String calleeNumber) {
		this.calleeNumber = calleeNumber;
	}
}
