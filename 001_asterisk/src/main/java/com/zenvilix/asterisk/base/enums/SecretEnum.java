/*
 * Two role codes, "manage" and "secret". getCode() gives the stored type value and getName() a
 * label; unlike the paging enums, there is no @EnumValue here.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 秘书业务登记类型（um_sip_user_secret.type）
 */
public enum SecretEnum {

	MANAGE("manage", "经理"),
	SECRET("secret", "秘书");

	private final String code;
	private final String name;

	SecretEnum(String code, String name) {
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
