/*
 * Names the service categories, pairing each code written to Asterisk with a customer-facing name.
 * The enum has no lookup, so callers map a code to a constant themselves.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 业务类型枚举值
 * 
 */
public enum ServiceTypeEnum {

	BASIC_SERVICE("basicService", "基本业务"),
	SUPPLEMENTARY_SERVICE("supplementaryService", "补充业务"),
	INTELLIGENT_SERVICE("intelligentService", "智能业务"),
	SOFT_CONSOLE_SERVICE("softConsoleService", "话务台业务"),
	VIRTUAL_USER("virtualUser", "虚拟用户"),
	CARD_NUMBER_SERVICE("cardNumberService", "卡号业务"),
	/**
	 * Differs from CARD_NUMBER_SERVICE only in the code and name strings; the enum gives the two
	 * constants no different behaviour.
	 */
	CALL_BY_DIALING_CARD_NUMBER("callByDialingCardNumber", "直接拨卡号呼叫");

	// 写入Asterisk后的值
	private final String code;
	// 客户填写的值
	private final String name;

	ServiceTypeEnum(String code, String name) {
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
