/*
 * Maps each SIP user supplementary service to a fixed pair of strings: a machine code and a
 * Chinese display label. Each constant passes both strings to the single constructor. The
 * constructor stores them in final fields that the two getters return unchanged, so the pairs are
 * fixed once the class loads. Codes mix snake_case and camelCase forms exactly as written. Neither
 * codes nor labels are unique across constants, so a caller that needs exactly one constant per
 * string must handle repeats itself.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * The order of the constants below fixes ordinal() and the order of values(). Inserting a constant
 * in the middle shifts the ordinal of every later one, which matters to anything that stores
 * ordinals rather than codes or constant names.
 */
public enum SipUserBusinessEnum {
    /**
     * 缩位拨号
     */
    ABBREVIATED_DIALING_PREFIX("abbreviatedDialing", "缩位拨号字冠"),
    /**
     * 话务台组
     */
    CALL_SOFT_CONSOLE_GROUP("callSoftConsoleGroup", "呼叫话务台组"),
    /**
     * 寻呼广播
     */
    COMPLEX_AUDIO_PAGING("audio_paging", "寻呼广播"),
    /**
     * 有条件呼叫前转
     */
    COMPLEX_CALL_FORWARDING_CONDITIONAL("call_forwarding_conditional", "有条件呼叫前转"),
    /**
     * 前转呼出权限
     */
    COMPLEX_CALL_FORWARD_RIGHTS("call_forward_rights", "前转呼出权限"),
    /**
     * 呼出限制
     */
    COMPLEX_CALL_OUT_RESTRICTION("call_out_restriction", "呼出限制"),
    /**
     * 注册
     */
    COMPLEX_CALL_OUT_RESTRICTION_REGISTER("registerCallOutRestriction", "呼出限制注册"),
    /**
     * 撤销
     */
    COMPLEX_CALL_OUT_RESTRICTION_UNREGISTER("deregisterCallOutRestriction", "呼出限制撤销"),
    /**
     * 移机改号
     */
    COMPLEX_CHANGE_NUMBER("change_number", "移机改号"),
    /**
     * 同组代答
     */
    COMPLEX_COGROUP_PICKUP("coGroupPickup", "同组代答"),
    /**
     * 被叫付费权限
     */
    COMPLEX_COLLECT_CALL_RIGHT("collect_call_right", "被叫付费权限"),
    /**
     * 闹钟
     */
    COMPLEX_COMPLEX_CLOCK("complex_clock", "闹钟"),
    /**
     * 振铃
     */
    COMPLEX_COMPLEX_RINGING("complex_ringing", "振铃"),
    /**
     * 直接留言
     */
    COMPLEX_DIRECT_MESSAGE("directMessage", "直接留言"),
    /**
     * 传真
     */
    COMPLEX_FAX("fax", "传真"),
    /**
     * 离线呼叫前转
     */
    COMPLEX_FORWARDING_OFFLINE_NUMBER("forwarding_offline_number", "离线呼叫前转"),
    /**
     * 离线呼叫前转语音邮箱业务
     */
    COMPLEX_FORWARDING_OFFLINE_VOICE_MAILBOX("forwarding_offline_voice_mailbox", "离线呼叫前转语音邮箱业务"),
    /**
     * 呼叫寻线组
     */
    CALL_HUNT_GROUP("callHuntGroup", "呼叫寻线组"),
    /**
     * 签入寻线组
     */
    SIGNIN_TOHUNT_GROUP("signInToHuntGroup", "签入寻线组"),
    /**
     * 签出寻线组
     */
    SIGNOUT_OFHUNT_GROUP("signOutOfHuntGroup", "签出寻线组"),
    /**
     * 遇忙呼叫前转号码
     */
    COMPLEX_FORWARDING_ON_BUSY_NUMBER("forwarding_on_busy_number", "遇忙呼叫前转"),
    /**
     * 遇忙呼叫前转语音邮箱业务
     */
    COMPLEX_FORWARDING_ON_BUSY_VOICE_MAILBOX("forwarding_on_busy_voice_mailbox", "遇忙呼叫前转语音邮箱业务"),
    /**
     * 无应答号码
     */
    COMPLEX_FORWARDING_ON_NO_REPLY_NUMBER("forwarding_on_no_reply_number", "无应答呼叫前转"),
    /**
     * 无应答语音邮箱业务
     */
    COMPLEX_FORWARDING_ON_NO_REPLY_VOICE_MAILBOX("forwarding_on_no_reply_voice_mailbox", "无应答呼叫前转语音邮箱业务"),
    /**
     * 前转业务
     */
    COMPLEX_FORWARDING_SERVICE("forwarding_service", "前转业务"),
    /**
     * 无条件呼叫前转
     */
    COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER("forwarding_unconditional_number", "无条件呼叫前转"),
    /**
     * 无条件呼叫前转语音邮箱业务
     */
    COMPLEX_FORWARDING_UNCONDITIONAL_VOICE_MAILBOX("forwarding_unconditional_voice_mailbox", "无条件呼叫前转语音邮箱业务"),
    /**
     * 立即热线业务
     */
    COMPLEX_HOT_LINE_IMMEDIATELY("hot_line_immediately", "立即热线业务"),
    /**
     * 寻线组
     */
    COMPLEX_HUNT_GROUP("hunt_group", "寻线组"),
    /**
     * IP话机状态检测
     */
    COMPLEX_IP_PHONE_STATUS_DETECTION("ip_phone_status_detection", "IP话机状态检测"),
    /**
     * 一号通
     */
    COMPLEX_ONLY_SERVICE("only_service", "一号通"),
    /**
     * 一号通注册
     */
    COMPLEX_ONLY_SERVICE_REGISTER("registerNumberBinding", "一号通"),
    /**
     * 一号通注销一个号码绑定
     */
    COMPLEX_ONLY_SERVICE_UNREGISTER("cancelTheBindingOfASingleNumber", "一号通"),
    /**
     * 一号通注销所有号码绑定
     */
    COMPLEX_ONLY_SERVICE_UNREGISTER_ALL("cancelTheBindingOfAllNumbers", "一号通"),
    /**
     * 出局呼叫限制
     */
    COMPLEX_OUTGOING_CALL_RESTRICTION("outgoing_call_restriction", "出局呼叫限制"),
    /**
     * 呼出权限
     */
    COMPLEX_OUTGOING_CALL_RIGHT("outgoing_call_right", "呼出权限"),
    /**
     * 小交群
     */
    COMPLEX_PBX_GROUP("pbx_group", "小交群"),
    /**
     * 同机改号
     */
    COMPLEX_REPLACE_NUMBER("replace_number", "同机改号"),
    /**
     * 经理秘书
     */
    COMPLEX_SECRETARY("secretary", "经理秘书"),
    /**
     * 秘书台业务
     */
    COMPLEX_SECRETARY_DESK("secretary_desk", "秘书台业务"),
    /**
     * 中继呼叫限时
     */
    COMPLEX_TRUNK_BASED_CALL_TIME_LIMIT("trunk_based_call_time_limit", "中继呼叫限时"),
    /**
     * VMS统一接入字冠
     */
    COMPLEX_VMS_ACCESS_CODE("vmsAccessCode", "VMS统一接入字冠"),
    /**
     * 语音留言
     */
    COMPLEX_VOICE_MESSAGE("voiceMessage", "语音留言"),
    /**
     * 撤销寻呼广播权限
     */
    DEREGISTER_PAGING_RIGHT("deregisterPagingRight", "撤销寻呼广播权限"),
    /**
     * 主叫号码显示字冠
     */
    DIAPLAY_CALLING_PREFIX("displayCallingNumber", "主叫号码显示字冠"),
    /**
     * 撤销离线转语音邮箱
     */
    FORWARD_DEREFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE("deregisterCallForwardToVoiceMailboxOnOffline", "撤销离线转语音邮箱"),
    /**
     * 撤销遇忙前转
     */
    FORWARD_DEREFISTER_CFB_SERVICE("deregisterCfbService", "撤销遇忙前转"),
    /**
     * 远端撤销遇忙前转
     */
    FORWARD_DEREFISTER_CFB_SERVICE_REMOTELY("deregisterCFBServiceRemotely", "远端撤销遇忙前转 #40*"),
    /**
     * 撤销无应答前转
     */
    FORWARD_DEREFISTER_CFNR_SERVICE("deregisterCfnrService.", "撤销无应答前转"),
    /**
     * 远端撤销无应答前转
     */
    FORWARD_DEREFISTER_CFNR_SERVICE_REMOTELY("deregisterCFNRServiceRemotely", "远端撤销无应答前转"),
    /**
     * 撤消离线前转
     */
    FORWARD_DEREFISTER_CFO_SERVICE("deregisterCfoService", "撤消离线前转"),
    /**
     * 远端撤消离线前转
     */
    FORWARD_DEREFISTER_CFO_SERVICE_REMOTELY("deregisterCfoServiceRemotely", "远端撤消离线前转"),
    /**
     * 撤销无条件前转
     */
    FORWARD_DEREFISTER_CFU_SERVICE("deregisterCfuService", "撤销无条件前转"),
    /**
     * 远端撤销无条件前转
     */
    FORWARD_DEREFISTER_CFU_SERVICE_REMOTELY("deregisterCFUServiceRemotely", "远端撤销无条件前转"),
    /**
     * 撤消所有无条件前转到本机
     */
    FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_ALL_NUMBERS("deregisterCfuToLocalNumberForAllNumbers.", "撤消所有无条件前转到本机"),
    /**
     * 撤消指定号码无条件前转到本机
     */
    FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_SPECIFIED_NUMBERS("deregisterCfuToLocalNumberForSpecifiedNumbers.", "撤消指定号码无条件前转到本机"),
    /**
     * 撤消遇忙转语音留言
     */
    FORWARD_DEREFISTER_CTVMB_SERVICE("deregisterCtvmbService", "撤消遇忙转语音留言"),
    /**
     * 撤消无应答转语音留言
     */
    FORWARD_DEREFISTER_CTVMNR_SERVICE("deregisterCtvmnrService", "撤消无应答转语音留言"),
    /**
     * 撤消直接转语音留言
     */
    FORWARD_DEREFISTER_CTVMU_SERVICE("deregisterCtvmuService", "撤消直接转语音留言"),
    /**
     * 登记离线转语音邮箱
     */
    FORWARD_REFISTER_CALL_FORWARD_TO_VOICE_MAIL_BOX_ON_OFFLINE("registerCallForwardToVoiceMailboxOnOffline", "登记离线转语音邮箱"),
    /**
     * 登记遇忙前转
     */
    FORWARD_REFISTER_CFB_SERVICE("registerCfbService", "登记遇忙前转"),
    /**
     * 登记无应答前转
     */
    FORWARD_REFISTER_CFNR_SERVICE("registerCfnrService", "登记无应答前转"),
    /**
     * 登记离线前转
     */
    FORWARD_REFISTER_CFO_SERVICE("registerCfoService", "登记离线前转"),
    /**
     * 登记无条件前转
     */
    FORWARD_REFISTER_CFU_SERVICE("registerCfuService", "登记无条件前转"),
    /**
     * 登记无条件前转到本机
     */
    FORWARD_REFISTER_CFU_TO_LOCAL_NUMBER("registerCfuToLocalNumber.", "登记无条件前转到本机"),
    /**
     * 登记遇忙转语音留言
     */
    FORWARD_REFISTER_CTVMB_SERVICE("registerCtvmbService", "登记遇忙转语音留言"),
    /**
     * 登记无应答转语音留言
     */
    FORWARD_REFISTER_CTVMNR_SERVICE("registerCtvmnrService", "登记无应答转语音留言"),
    /**
     * 登记直接转语音留言
     */
    FORWARD_REFISTER_CTVMU_REGISTER("registerCtvmuRegister", "登记直接转语音留言"),
    /**
     * 会议配置
     */
    MEETING_CALL("meetingCall", "会议配置"),
    /**
     * 寻呼广播组
     */
    PAGING_GROUP("pagingGroup", "寻呼广播组"),
    /**
     * 高级经理秘书会议
     */
    MANAGER_SECRETARY_MEETING("managerSecretaryMeeting", "高级经理秘书会议"),
    /**
     * 登记寻呼广播权限
     */
    REGISTER_PAGING_RIGHT("registerPagingRight", "登记寻呼广播权限"),
    /**
     * 缩位拨号
     */
    SIMPLE_ABBREVIATED_DIALING("abbreviated_dialing", "缩位拨号"),
    /**
     * 登记缩位拨号字冠
     */
    SIMPLE_ABBREVIATED_DIALING_REGISTER("registerAbbreviatedDialing", "登记缩位拨号字冠"),
    /**
     * 撤销缩位拨号
     */
    SIMPLE_ABBREVIATED_DIALING_UNREGISTER("deregisterAbbreviatedDialing", "撤销缩位拨号"),
    /**
     * 登记彩铃
     */
    REGISTER_RTB("registerRtb", "登记彩铃"),
    /**
     * 撤销彩铃
     */
    CANCEL_RTB("cancelRtb", "撤销彩铃"),
    /**
     * 查询本机号码
     */
    QUERY_LOCAL_PHONE_NUMBER("queryLocalPhoneNumber", "查询本机号码"),
    /**
     * 查询本机ip地址
     */
    QUERY_LOCAL_IP("queryLocalIP", "查询本机IP地址"),
    /**
     * 查询一号通号码
     */
    NUMBER_QUERY_SERVICE("numberQueryService", "查询一号通号码"),
    /**
     * 登记秘书
     */
    REGISTER_SECRETARY_SERVICE("registerSecretaryService", "登记秘书"),
    /**
     * 撤销秘书
     */
    DEREGISTER_SECRETARY_SERVICE("deregisterSecretaryService", "撤销秘书"),
    /**
     * 登记秘书
     */
    REGISTER_SECRETARY_STATION("registerSecretaryStation", "登记秘书"),
    /**
     * 撤销秘书
     */
    DEREGISTER_SECRETARY_STATION("deregisterSecretaryStation", "撤销秘书"),
    /**
     * 撤销所有缩位拨号
     */
    SIMPLE_ABBREVIATED_DIALING_UNREGISTER_ALL("deregisterAllAbbreviatedDialing", "撤销所有缩位拨号"),
    /**
     * 缺席用户
     */
    SIMPLE_ABSENT_USER("absent_user", "缺席用户"),
    /**
     * 缺席用户注册
     */
    SIMPLE_ABSENT_USER_REGISTER("registerAbsentUser", "缺席用户注册"),
    /**
     * 缺席用户撤销
     */
    SIMPLE_ABSENT_USER_UNREGISTER("deregisterAbsentUser", "缺席用户撤销"),
    /**
     * 匿名限呼
     */
    SIMPLE_ANONYMOUS_CALL_RESTRICTION("anonymous_call_restriction", "匿名限呼"),
    /**
     * 自动录音
     */
    SIMPLE_AUTO_RECORD("auto_record", "自动录音"),
    /**
     * 遇忙回叫
     */
    SIMPLE_CALLBACK_ON_BUSY("callback_on_busy", "遇忙回叫"),
    /**
     * 无应答回叫
     */
    SIMPLE_CALLBACK_ON_NO_REPLY("callback_on_no_reply", "无应答回叫"),
    /**
     * 呼叫驻留
     */
    SIMPLE_CALL_PARK("callPark", "呼叫驻留"),
    /**
     * 取回呼叫驻留
     */
    SIMPLE_CALL_PARK_FETCH("resumeCallReservation", "取回呼叫驻留"),
    /**
     * 呼叫转移
     */
    SIMPLE_CALL_TRANSFER("call_transfer", "呼叫转移"),
    /**
     * 呼叫等待
     */
    SIMPLE_CALL_WAITING("call_waiting", "呼叫等待"),
    /**
     * 呼叫等待注册
     */
    SIMPLE_CALL_WAITING_REGISTER("registerCallWaiting", "呼叫等待注册"),
    /**
     * 呼叫等待撤销
     */
    SIMPLE_CALL_WAITING_UNREGISTER("deregisterCallWaiting", "呼叫等待撤销"),
    /**
     * 彩铃
     */
    EXTERNAL_RBT("external_rbt", "彩铃"),
    /**
     * 取消寻呼广播
     */
    SIMPLE_CANCEL_AUDIO_PAGING("cancel_audio_paging", "取消寻呼广播"),
    /**
     * 主叫号码显示
     */
    SIMPLE_CLIP("calling_line_identification_presentation", "主叫号码显示"),
    /**
     * 主叫线识别限制逾越
     */
    SIMPLE_CLIPO("calling_line_identification_presentation_overstep", "主叫线识别限制逾越"),
    /**
     * 主叫号码显示限制
     */
    SIMPLE_CLIR("calling_line_identification_restriction", "主叫号码显示限制"),
    /**
     * Alarm clock feature with code "clock". Its label matches COMPLEX_COMPLEX_CLOCK, which uses
     * code "complex_clock", so the label alone cannot tell the two apart.
     */
    SIMPLE_CLOCK("clock", "闹钟"),
    /**
     * The register and deregister actions for the alarm clock use camelCase codes, unlike the
     * snake_case code of the clock feature itself.
     */
    SIMPLE_CLOCK_REGISTER("registerAlarmClockService", "注册闹钟"),
    SIMPLE_CLOCK_UNREGISTER("deregisterAlarmClockService", "撤销闹钟"),
    /**
     * Deregister-all action with snake_case code "deregister_all".
     * DEREGISTER_ALL_REGISTERED_SUPPLEMENTARY_SERVICES further down carries a different code and
     * label for a similarly worded action.
     */
    SIMPLE_DEREGISTER_ALL("deregister_all", "撤销所有业务"),
    /**
     * Designated pickup. The restricted variant, SIMPLE_RESTRICTED_DESIGNATED_PICKUP, is a
     * separate constant with a snake_case code, while this one uses camelCase.
     */
    SIMPLE_DESIGNATED_PICKUP("designatedPickup", "指定代答"),
    /**
     * Do not disturb feature. The two constants after it hold its register and deregister codes,
     * the same feature, register, deregister triple used for the alarm clock above.
     */
    SIMPLE_DO_NOT_DISTURB("do_not_disturb", "免打扰"),
    SIMPLE_DO_NOT_DISTURB_REGISTER("registerDndService", "免打扰业务注册"),
    SIMPLE_DO_NOT_DISTURB_UNREGISTER("deregisterDndService", "免打扰业务撤销"),
    /**
     * External ringback tone. Its code "external_rbt" is also the code of EXTERNAL_RBT, which is
     * declared earlier. A scan of values() that matches on code therefore reaches EXTERNAL_RBT
     * first and returns it rather than this constant.
     */
    SIMPLE_EXTERNAL_RBT("external_rbt", "外接彩铃"),
    /**
     * Sequential ringing (顺振), kept apart from SIMPLE_RINGING with code "ringing" and
     * COMPLEX_COMPLEX_RINGING with code "complex_ringing".
     */
    SIMPLE_FLOW_RINGING("flow_ringing", "顺振"),
    /**
     * Barge-in, forced release and forced replace (强插, 强拆, 强替). Each has an "_overstep"
     * counterpart below, labelled 逾越 (override), with its own code.
     */
    SIMPLE_INSERT("insert", "强插"),
    SIMPLE_REMOVE("remove", "强拆"),
    SIMPLE_REPLACE("replace", "强替"),
    SIMPLE_INSERT_LIMIT("insert_overstep", "强插逾越"),
    SIMPLE_REMOVE_LIMIT("remove_overstep", "强拆逾越"),
    SIMPLE_REPLACE_LIMIT("replace_overstep", "强替逾越"),
    /**
     * Instant conference, missed-call-to-SMS, multi-line calling and on-demand recording. Each of
     * these is a feature code with no paired register or deregister constant in this enum.
     */
    SIMPLE_INSTANT_MEETING("instant_meeting", "立即式会议"),
    SIMPLE_MISS_CALL_TO_SMS("miss_call_to_sms", "未接来电转短信"),
    SIMPLE_MULTIPLE_CALL("multiple_call", "多路呼叫"),
    SIMPLE_RECORD_ON_DEMAND("record_on_demand", "按需录音"),
    /**
     * Registered call on busy. REGISTER_RCB_SERVICE and DEREGISTER_RCB_SERVICE further down carry
     * camelCase codes and the label 遇忙寄存回叫, which differs from this label.
     */
    SIMPLE_REGISTERED_CALL_ON_BUSY("registered_call_on_busy", "遇忙寄存呼叫"),
    SIMPLE_RESTRICTED_DESIGNATED_PICKUP("restricted_designated_pickup", "受限指定代答"),
    SIMPLE_RINGING("ringing", "振铃"),
    /**
     * Secretary with code "secret". It is separate from COMPLEX_SECRETARY (code "secretary",
     * labelled as manager-secretary) and from the secretary service and station register and
     * deregister constants.
     */
    SIMPLE_SECRET("secret", "秘书"),
    SIMPLE_SHUTDOWN("shutdown", "停机"),
    /**
     * The display label is the abbreviation "SOA" itself, with no Chinese text.
     */
    SIMPLE_SOA("soa", "SOA"),
    SIMPLE_TELEPHONIST("telephonist", "话务员"),
    SIMPLE_THREE_PARTY_CALL("three_party_call", "三方通话"),
    /**
     * Dedicated inbound line. The next constant is the dedicated outbound line; the two codes
     * differ only in their first word.
     */
    SIMPLE_IN_LINE("in_line", "呼入专线"),
    SIMPLE_OUT_LINE("out_line", "呼出专线"),
    /**
     * Call forwarding based on UC client status. The code spells the feature out in full, while
     * the constant name shortens it to UC.
     */
    SIMPLE_UC("uc_client_status_based_call_forwarding", "UC客户端状态前转"),
    /**
     * 秘书台业务
     */
    SMALL_CROSSING_LINE_SELECTION("small_crossing_line_selection", "秘书台业务"),
    /**
     * Deregister actions for the busy and no-reply callback features declared earlier as
     * SIMPLE_CALLBACK_ON_BUSY and SIMPLE_CALLBACK_ON_NO_REPLY. These are marked by the UN_ prefix,
     * and no register constants with matching names appear in this enum.
     */
    UN_SIMPLE_CALLBACK_ON_BUSY("deregisterCbbService", "撤销遇忙回叫"),
    /**
     * The code "deregisterCallCompletionNoReply" follows a different naming pattern from its
     * neighbour's "deregisterCbbService", so codes cannot be derived from one another by a rule.
     */
    UN_SIMPLE_CALLBACK_ON_NO_REPLY("deregisterCallCompletionNoReply", "撤销无应答回叫"),
    /**
     * 自动总机
     */
    VIRTUAL_USER_AUTOMATIC_SWITCHBOARD("automaticSwitchboard", "自动总机"),
    /**
     * Customized automatic switchboard. It shares the label 自动总机 with
     * VIRTUAL_USER_AUTOMATIC_SWITCHBOARD, so only the code or the constant name tells the two
     * apart.
     */
    VIRTUAL_USER_CUSTOMER_AUTOMATIC_SWITCHBOARD("customizedAutomaticSwitchboard", "自动总机"),
    /**
     * 撤销所有已登记的补充业务
     */
    DEREGISTER_ALL_REGISTERED_SUPPLEMENTARY_SERVICES("deregisterAllRegisteredSupplementaryServices", "撤消所有已登记的补充业务"),
    /**
     * 登记立即热线
     */
    REGISTER_INSTANT_HOTLINE("registerInstantHotline", "登记立即热线"),
    /**
     * 撤销立即热线
     */
    DEREGISTER_INSTANT_HOTLINE("deregisterInstantHotline", "撤销立即热线"),
    /**
     * 登记延迟热线
     */
    REGISTER_DELAYED_HOTLINE("registerDelayedHotline", "登记延迟热线"),
    /**
     * 撤销延迟热线
     */
    DEREGISTER_DELAYED_HOTLINE("deregisterDelayedHotline", "撤销延迟热线"),
    /**
     * 登记遇忙寄存回叫
     */
    REGISTER_RCB_SERVICE("registerRcbService", "登记遇忙寄存回叫"),
    /**
     * 撤销遇忙寄存回叫
     */
    DEREGISTER_RCB_SERVICE("deregisterRcbService", "撤销遇忙寄存回叫"),
    /**
     * 国际长途呼叫
     */
    INTERNATIONALTOLLCALL("internationalTollCall", "国际长途呼叫"),
    /**
     * 修改密码
     */
    CHANGE_PASSWORD("changePassword", "修改密码"),
    /**
     * 自动总机VU出局权限（局内呼叫）
     */
    AUTOMATIC_INTRAOFFICECALL("intraOfficeCall", "自动总机VU出局权限（局内呼叫）");


    /**
     * Machine code passed in by each constant. It is not unique across constants, as EXTERNAL_RBT
     * and SIMPLE_EXTERNAL_RBT both hold "external_rbt".
     */
    private final String code;

    /**
     * Chinese display label. This field is separate from Enum.name(): name() returns the constant
     * identifier such as "SIMPLE_CLOCK", while getName() returns this label such as "闹钟".
     */
    private final String name;

    /**
     * Enum constructors are implicitly private, so the constant list above is the only place these
     * pairs are created. Neither argument is checked, and every constant passes two string
     * literals.
     */
    SipUserBusinessEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the stored code exactly as declared, including its case and any trailing
     * punctuation, with no trimming or normalising.
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the display label, not the constant identifier. valueOf expects the identifier, so
     * passing it a label or a code throws IllegalArgumentException; use name() for the identifier
     * round trip.
     */
    public String getName() {
        return name;
    }
}
