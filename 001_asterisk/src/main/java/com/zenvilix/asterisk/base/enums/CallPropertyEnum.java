/*
 * Maps each call category's code string to a Chinese display name and turns a code back into its
 * constant. The codes are probably what callers store or pass around, and the names are for
 * display.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 呼叫属性枚举
 * 
 */
public enum CallPropertyEnum {
	
	INTRA_OFFICE_CALL("intraOfficeCall", "局内呼叫"),
	LOCAL_CALL("localCall", "本地呼叫"),
	LOCAL_INTEROFFICE_CALL("localInterOfficeCall", "本地局间呼叫"),
	NATIONAL_TOLL_CALL("nationalTollCall", "国内长途呼叫"),
	INTERNATIONAL_TOLL_CALL("internationalTollCall", "国际长途呼叫"),
	EMERGENCY_CALL("emergencyCall", "紧急呼叫"),
	INTRA_OFFICE_OR_LOCAL_CALL("intraOfficeOrLocalCall", "局内或本地呼叫"),
	ROUTE_BY_NUMBER_LENGTH("routeByNumberLength", "根据号长路由"),
	LOCAL_REGENERATION_CALL("localRegenerationCall", "本地再生呼叫");
	
	private final String code;
	private final String name;

	CallPropertyEnum(String code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose code is equal,
	 * matching case exactly. For example, "nationalTollCall" gives NATIONAL_TOLL_CALL. An unknown
	 * code or null gives null, because String.equals(null) is false, so callers must check the
	 * result.
	 */
	public static CallPropertyEnum getCallPropertyEnum(String code) {
        for(CallPropertyEnum item : CallPropertyEnum.values()) {
            if(item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
