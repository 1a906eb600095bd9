/*
 * Lists the handling policies for a soft-console group in three sets: when busy, when no one
 * answers, and when everyone is offline. Each constant pairs the value written to Asterisk with a
 * customer-facing label.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * GS呼叫中心最新业务软电话组枚举值
 * 
 */
public enum GsSoftConsoleGroupEnum {
	
	//遇忙处理策略
	BUSY_POLICY_NO_SPECIAL("huntingGroupNoSpecial", "直接释放"),
	BUSY_POLICY_VUDN("huntingGroupToVuDn", "转总机"),
	BUSY_POLICY_NIGHT_NUMBER("huntingGroupToNightNumber", "转夜间服务"),
	BUSY_POLICY_QUEUE("huntingGroupToQueue", "排队等待"),
	/**
	 * Only the busy set has the queue options; the no-answer and all-offline sets offer just
	 * release, transfer to operator and night service.
	 */
	BUSY_POLICY_QUEUE_THEN_VUDN("huntingGroupToQueueThenVuDn", "先排队，超时转总机"),
	
	//无人应答处理策略
	OFFLINE_POLICY_NO_SPECIAL("huntingGroupNoSpecial", "直接释放"),
	OFFLINE_POLICY_VUDN("huntingGroupToVuDn", "转总机"),
	OFFLINE_POLICY_NIGHT_NUMBER("huntingGroupToNightNumber", "转夜间服务"),
	
	//全部下线处理策略
	ALL_QUIT_POLICY_NO_SPECIAL("huntingGroupNoSpecial", "直接释放"),
	ALL_QUIT_POLICY_VUDN("huntingGroupToVuDn", "转总机"),
	ALL_QUIT_POLICY_NIGHT_NUMBER("huntingGroupToNightNumber", "转夜间服务");

	// 写入Asterisk后的值
	private final String code; 
	// 客户填写的值
	private final String name; 

	GsSoftConsoleGroupEnum(String code, String name) {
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
