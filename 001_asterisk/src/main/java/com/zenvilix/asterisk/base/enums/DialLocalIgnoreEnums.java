/*
 * Holds a single constant. getCode() gives the stored value "all", and getName() is only a label.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 通道变量DIALLOCAL_IGNORE的值：dial_local忽略的业务
 */
public enum DialLocalIgnoreEnums {

	IGNORE_ALL("all", "忽略所有业务");

	private final String code;
	private final String name;

	DialLocalIgnoreEnums(String code, String name) {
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
