/*
 * Holds one busy-callback registration: calling device and number, called number, and whether the
 * callee is reached over a trunk. It has getters and setters only. The test stores the JSON with
 * exactly these property names (callerDeviceId, callerNumber, calleeNumber, trunk), so renaming a
 * field changes the JSON it matches.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

/**
 * 局内遇忙回叫信息，以 JSON 存于 redis CALL_BACK_ON_BUSY::主叫号码
 */
public class CallBackOnBusyVo implements Serializable {

	private static final long serialVersionUID = 4457095617296254125L;

	private String callerDeviceId;// 主叫设备号
	private String callerNumber;// 主叫号码
	private String calleeNumber;// 被叫号码
	private boolean trunk;// 被叫是否经中继

	public String getCallerDeviceId() {
		return callerDeviceId;
	}
	public void setCallerDeviceId(String callerDeviceId) {
		this.callerDeviceId = callerDeviceId;
	}
	public String getCallerNumber() {
		return callerNumber;
	}
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}
	public String getCalleeNumber() {
		return calleeNumber;
	}
	public void setCalleeNumber(String calleeNumber) {
		this.calleeNumber = calleeNumber;
	}
	public boolean isTrunk() {
		return trunk;
	}
	public void setTrunk(boolean trunk) {
		this.trunk = trunk;
	}
}
