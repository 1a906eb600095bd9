/*
 * Lists device states with their numeric codes held as strings, and gives each an English label.
 * Callers must compare strings, for example "8" for ringing, because the enum has no lookup from a
 * code.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 设备状态
 * 
 */
public enum ExtensionStatus {

	DEVICE_STATE_EXTENSION_NOT_FOUND("-1", "Extension not found"),
	/**
	 * Apart from -1, every code is a distinct power of two (1, 2, 4, 8, 16), so each state
	 * occupies its own bit.
	 */
	DEVICE_STATE_IDLE("0", "Idle"),
	DEVICE_STATE_INUSE("1", "In Use"),
	DEVICE_STATE_BUSY("2", "Busy"),
	DEVICE_STATE_UNAVAILABLE("4", "Unavailable"),
	DEVICE_STATE_RINGING("8", "Ringing"),
	DEVICE_STATE_ON_HOLD("16", "On Hold");
	
	private final String code;
	private final String name;

	ExtensionStatus(String code, String name) {
		this.code = code;
		this.name = name;
	}
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
