/*
 * Collects Redis key names used across the application with a Chinese description of each. Keys
 * ending in "::", ":", "-" or "_" are prefixes that callers complete with an identifier. For
 * example, MIX_MONITOR_ID's key followed by some id gives a key per recording. The rest are whole
 * key names. The enum only holds strings; building keys and reading or writing Redis happen
 * elsewhere.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * redis key
 * 
 */
public enum RedisKeyEnum{
	
	CURRENT_EXTENSION_RECORD_NUM("currentExtensionRecordNum", "当前同时录音的分机数"),
	MIX_MONITOR_ID("mixMonitorID::", "混合录音id"),
	MIX_MONITOR_STATUS("mixMonitorStatus::", "混合录音状态"),
	MIX_MONITOR_FILE("mixMonitorFile::", "混合录音文件名"),

	CALLER_AUTO_RECORD_CHANNEL("callerAutoRecordChannel::","自动录音时主叫通道"),
	CALLER_CHANNEL_RECORD_STATUS("callerChannelRecordStatus::","主叫通道录音状态"),

	/**
	 * A single Redis hash key, so the e1 groups are separate fields inside one key rather than
	 * separate keys.
	 */
	E1_GROUP("e1Group", "e1分组Hash的key，组号0-62，63为入中继组"),
	EXTENSION_STATE("extensionState::", "extensionState表示的是话机状态，0” - Idle   1 - In Use  2 -Busy  4 - Unvailable 8 - Ringing 16 - On Hold"),
	BUSINESS("business::", "business表示的是业务,businessName：具体的业务名称,callerDeviceId:主叫ID"),
	CLOCK_RETRY("ClockRetry::", "是否已经重设闹钟"),
	CLOCK_TRYING("ClockTrying::", "是否正在拨打"),
	INSTANT_MEETING("instant_meeting", "立即式会议"),
	MEMBER("member", "立即式会议成员"),
	JOIN_INSTANT("join_instant", "加入立即式会议"),
	CONFERENCE_ADMIN("conference_admin", "记录立即式会议的主席和发起人"),
	/**
	 * Differs from EXTENSION_STATE only by the missing "::", so the two name different Redis keys.
	 * Swapping one for the other would read or write a different key.
	 */
	EXTENSIONSTATE("extensionState", "话机状态"),
	BRIDGE_CONSOLEGROUP("bridge:consoleGroup", "话务台组号"),
	/**
	 * Differs from BRIDGE_CONSOLEGROUP only by the trailing ":". This one is a prefix for per-call
	 * keys, while that one is a whole key.
	 */
	BRIDGE_CONSOLE_GROUP("bridge:consoleGroup:", "主叫通道和被叫通道"),
	CONFERENCE_CHANNEL("conferenceChannel:", "参与会议的所有通道信息"),
	FORCED_INSERT("forced:insert:", "强拆"),
	SCHEDULE_MEETING_ID("scheduleMeetingId", "预定式会议的时间"),
	LAST_NUMBER("last_number:", "上一次遇忙号码"),
	LAST_NUMBER_REG("last_number_reg:", "POTS遇忙寄存的号码"),
	MANAGER_SECRETARY_ROOM("managerSecretaryRoom-", "高级经理秘书会议房间名和经理，秘书信息"),
	JOIN_MANAGER_SECRETARY("joinManagerSecretary-", "加入了高级经理秘书会议的成员"),
	CHANNEL_ANSWER("channel:", "通道被接通（ANSWER）触发该事件"),
	ALL_NUMBER_JOIN("allNumberJoin", "全局号码"),
	ALL_PREFIX_JOIN("allPrefixJoin", "全局字冠"),
	FAST_CALL("fast_call_", "快速拨号"),
	PARK("park:","驻留用户"),
	ONLYSERVICE_LAST_ANSWER("onlyService:lastAnswer:","一号通最后接电话用户"),
	STATE_BEFORE_CHANGE("stateBeforeChange::","设备状态变化之前设备状态"),
	USE_CHANNEL_COUNT("useChannelCount", "语音通话数"),
	USE_VOICE_COUNT("useVoiceCount", "语音信息留言数"),
	USE_MEETING_COUNT("useMeetingCount", "电话会议数"),
	AUTOMATIC_NUM("automaticNum","自动总机循环数"),
	HOLD("hold:","保持用户"),
	CONSULTING("consulting:","咨询状态"),
	BRIDGE_BACKUP("bridge:backup:","主叫被叫备份"),
	ATXFER("atxfer:","咨询转"),
	SWAP_UNIQUEID("swapUniqueid:","交换唯一标识"),

	/**
	 * These four keys have no separator, so each names a single key.
	 */
	WAN_IPADDR("WAN_IPADDR","IP地址"),
	WAN_NETMASK("WAN_NETMASK","子网掩码"),
	WAN_GATEWAY("WAN_GATEWAY","网关"),
	WAN_DNS1("WAN_DNS1","DNS"),
	
	LICENSE("license_data","License数据"),
	
	CALL_ID("CALL_ID:","CALL_ID"),
	
	DISC_STATUS("disc_status","录音盘状态"),
	DEVNAME("devname","i2c设备名称"),
	
	/**
	 * Going by the description, a stored value of 1 means the license has expired. Nothing in the
	 * enum checks it.
	 */
	LICENSE_STATUS("license_status","License状态：1：过期"),
	
	//局内遇忙回叫
	CALL_BACK_ON_BUSY("CALL_BACK_ON_BUSY::", "遇忙回叫信息"),
    CALL_BACK_ON_BUSY_NUMBER("CALL_BACK_ON_BUSY_NUMBER::", "遇忙回叫次数"),
	CALL_BACK_ON_BUSY_TIME("CALL_BACK_ON_BUSY_TIME::", "遇忙回叫时间间隔（秒）"),
	CALL_BACK_ON_BUSY_OUT_TIME("CALL_BACK_ON_BUSY_OUT_TIME::", "遇忙回叫单次超时"),
	CALL_BACK_ON_BUSY_TEMP("CALL_BACK_ON_BUSY_TEMP::", "局内遇忙回叫临时标识"),
	/**
	 * The lone semicolon ends the constant list, so a new constant can go before it without
	 * editing the line above.
	 */
	;


	// 值
	private final String key;
	// 描述
	private final String desc;
	
	private RedisKeyEnum(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	public String getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}
}
