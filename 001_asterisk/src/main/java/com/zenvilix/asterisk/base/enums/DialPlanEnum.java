/*
 * Names the two dialplan contexts the application refers to, and getContext returns the exact
 * context name string for each.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 拨号方案
 * 
 */
public enum DialPlanEnum {

	/**
	 * The desc values are unused by anything in this enum; only context carries meaning.
	 */
	APP_EXTEN("app-exten", ""), 
	FROM_TRUNK_SIP("from-trunk-sip", "");

	private final String context;
	private final String desc;

	DialPlanEnum(String context, String desc) {
		this.context = context;
		this.desc = desc;
	}
	
	public String getContext() {
		return context;
	}

	public String getDesc() {
		return desc;
	}
}
