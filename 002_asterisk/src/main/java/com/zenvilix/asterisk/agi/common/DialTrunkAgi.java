/*
 * Places an outgoing trunk call for a route that an earlier dialplan step stored as JSON in the
 * ROUTED_RESULT channel variable. service resolves the office route selection code to a trunk and
 * its peer domain, applies the SIP concurrency limit and the per-user limits from checkCall and
 * callTime, rewrites numbers, sets CDR and caller ID variables, and may start an auto recording
 * before it dials over PJSIP. After the dial, the same method drives auto redial through a Redis
 * counter, cleans up the recording with recordStatusDeal, and on congestion or an unavailable
 * channel either reroutes by calling itself again or jumps with Goto. Recording state is shared
 * through Redis keys built from the owner or caller number and the account code, so record must
 * run before recordStatusDeal for each call. An optional call log row is created at the start and
 * updated with status 1 and a remark on each refusal path.
 */
package com.zenvilix.asterisk.agi.common;

import com.zenvilix.asterisk.base.constant.AstConstants;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.constant.Constants;
import com.zenvilix.asterisk.base.entity.CallBackOnBusyVo;
import com.zenvilix.asterisk.base.entity.GsEmergencyCall;
import com.zenvilix.asterisk.base.entity.TmBearerTrunkConfiguration;
import com.zenvilix.asterisk.base.entity.TmFailureProcessingIndex;
import com.zenvilix.asterisk.base.entity.TmOfficeRouteSelectionCode;
import com.zenvilix.asterisk.base.entity.UmSipUserOutgoingCallRestriction;
import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteSelectionCodePolicyEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.CdrMapper;
import com.zenvilix.asterisk.base.mappers.GsEmergencyCallMapper;
import com.zenvilix.asterisk.base.mappers.TmBearerTrunkConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmFailureProcessingIndexMapper;
import com.zenvilix.asterisk.base.mappers.TmNumberChangeIndexMapper;
import com.zenvilix.asterisk.base.mappers.TmOfficeRouteSelectionCodeMapper;
import com.zenvilix.asterisk.base.mappers.UmSipUserOutgoingCallRestrictionMapper;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.SysCallLog;
import com.zenvilix.asterisk.entity.TmConfigVo;
import com.zenvilix.asterisk.entity.UmOutgoingBusyCallback;
import com.zenvilix.asterisk.entity.UmSipUserRecording;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.enums.CdrEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.enums.UscaleLogEnum;
import com.zenvilix.asterisk.exceptions.DialTrunkAgiException;
import com.zenvilix.asterisk.exten_command.MixMonitorCommand;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.exten_command.StopMixMonitorCommand;
import com.zenvilix.asterisk.mappers.GsSoftConsoleGroupMemberMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmOutgoingBusyCallbackMapper;
import com.zenvilix.asterisk.mappers.UmSipUserRecordingMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.CountUtils;
import com.zenvilix.asterisk.tools.OfficeRouteUtils;
import com.zenvilix.asterisk.tools.SysCallLogUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * @Description: 拨号中继
 */
public class DialTrunkAgi extends BaseAgiScript {

    /**
     * An instance logger rather than a static one, so each script object logs under its runtime
     * class.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * 允许呼叫
     */
    private static final int CALL_CAN = 0;
    /**
     * 禁止呼叫
     */
    private static final int CALL_NO_CAN = -1;
    /**
     * These three constants form the auto recording path in record: directory + generated name +
     * ".wav".
     */
    private static final String AUTO_RECORD_FILE_PREFIX = "AR_";
    private static final String AUTO_RECORD_FILE_PATH = "/datacenter/astvar/sounds/monitor/";
    private static final String AUTO_RECORD_FILE_EXTENSION_SUFFIX = ".wav";
    /**
     * 需要进行呼叫限制的话单类型
     */
    private static final List<String> TRUNK_CALLEE_PREFIX_CONFIGURATION = new ArrayList<String>() {{
        // Only these three business keys reach the restriction lookup in checkCall; any other key,
        // emergency calls included, returns CALL_CAN there before the database is read.
        add(CallPropertyEnum.LOCAL_CALL.getCode());
        add(CallPropertyEnum.NATIONAL_TOLL_CALL.getCode());
        add(CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode());
    }};

    /**
     * This Gson maps lower_case_with_underscores JSON names to camelCase fields, so ROUTED_RESULT
     * must use underscore names and that date layout for RouteResult to fill.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Each early return leaves inside the try block, so the session closes and the busy or fault
     * prompts at the end are skipped; only paths that run through the whole block reach those
     * prompts.
     */
    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {

        // 判断日志开关是否开启
        String callLogSwitch = SysCallLogUtils.getLogSwitch(1L);
        // sysCallLog stays null unless logging is on, which is why every later status update is
        // guarded by isNotEmpty.
        SysCallLog sysCallLog = null;
        // Logging is on only when the switch string equals "0"; null or any other value means no
        // log row is written.
        if (StringUtils.equals(callLogSwitch, "0")){
            sysCallLog = SysCallLogUtils.initSysCallLog(request, channel, UscaleLogEnum.TRUNK.getCode());
            //保存到数据库
            SysCallLogUtils.save(sysCallLog);
        }

         // Read before routing and passed to deleteRegLastNumber, which deletes the last-number
         // keys only when this value is "0".
         String FXS_BUSYRECORD = channel.getVariable(AgiChannelParamKeyEnum.FXS_BUSYRECORD.getCode());
         LOGGER.debug("DialTrunkAgi FXS_BUSYRECORD==>[{}]" ,FXS_BUSYRECORD);

        // 从路由处获取路由执行结果数据
        String routeResult = channel.getVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode());
        LOGGER.debug("执行Dial Trunk，获取到Route执行结果：routeResult=[{}]", routeResult);
        // The parsed result is a working copy that later steps mutate (display caller, exten,
        // selection code) and, on reroute, write back to the channel.
        RouteResult result = gson.fromJson(routeResult, RouteResult.class);

        Integer officeRouteSelectionCode = result.getOfficeRouteSelectionCode();
        String deviceId = result.getDeviceId();
        // Dial timeout in seconds, passed as the ring timeout to channel.dial.
        int dialTimeout = 60;
        // One session serves all routing, number change, recording and failure lookups;
        // try-with-resources closes it on each return and on the thrown limit exception, before
        // the closing prompts run.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            //获得局向选择码对应的局向线路网关索引号、呼叫失败处理策略、失败处理索引号。
            TmOfficeRouteSelectionCodeMapper routeSelectionCodeMapper = session.getMapper(TmOfficeRouteSelectionCodeMapper.class);
            TmOfficeRouteSelectionCode tmOfficeRouteSelectionCode = routeSelectionCodeMapper.getByOfficeRouteSelectionCode(officeRouteSelectionCode);
            // With no matching selection code row there is nothing to route to, so the call is
            // logged as failed and the script ends without dialing or playing a prompt.
            if (tmOfficeRouteSelectionCode == null) {
                LOGGER.error("未找到 {} 对应的局向选择码对象", officeRouteSelectionCode);
                if (ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("未找到局向选择码");
                    //修改日志到数据
                    SysCallLogUtils.update(sysCallLog);
                }
                return;
            }
            TmOfficeRouteSelectionCodePolicyEnum policy = tmOfficeRouteSelectionCode.getPolicy();
            String caller = result.getCaller();
            // getPeerDomain chooses the trunk configuration according to the selection code's
            // policy; an empty result ends the call with the same remark as a blank peer domain.
            TmConfigVo tmConfigVo = OfficeRouteUtils.getPeerDomain(session, officeRouteSelectionCode, policy, channel, result);
            if (ObjectUtils.isEmpty(tmConfigVo)){
                if (ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("中继配置不存在，未找到对局设备域名");
                    //修改日志到数据
                    SysCallLogUtils.update(sysCallLog);
                }
                return;
            }
            // 记录出局中继号
            String OfficeRouteId = tmConfigVo.getOfficeRouteID();
            LOGGER.debug("======OfficeRouteId=====>{}" ,OfficeRouteId);
            if (StringUtils.isNotBlank(OfficeRouteId)){
                channel.setVariable(AgiChannelParamKeyEnum.CDR_OUTGOING_TRUNK_NUMBER.getCode(),OfficeRouteId);
            }
            String peerDomain = tmConfigVo.getPeerDomain();
            // A configuration that exists but has a blank peer domain cannot form a dial string,
            // so the call stops here.
            if (StringUtils.isBlank(peerDomain)) {
                if (ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("中继配置不存在，未找到对局设备域名");
                    //修改日志到数据
                    SysCallLogUtils.update(sysCallLog);
                }
                return;
            }
            /**
             * SIP 中继呼叫路数限制
             */
            if (StringUtils.equals(tmConfigVo.getProtocolType(), CdrEnum.ACCESS_SIGNALING_SIP.getCode()) && tmConfigVo.getMaxRestrictedCalls() != null && tmConfigVo.getMaxRestrictedCalls() > Constants.MAX_RESTRICTEDCALLS){
                String sipTrunkLimits = CountUtils.getVariable(channel ,"sip_trunk_"+peerDomain);
                // A blank counter counts as no active calls. Example with a maximum of 10: counter
                // "10" refuses the call, counter "9" is incremented and the call goes on.
                if (StringUtils.isNotBlank(sipTrunkLimits)  && (Integer.parseInt (sipTrunkLimits) >= tmConfigVo.getMaxRestrictedCalls())){
                    channel.answer();
                     channel.sendCommand(new PlaybackCommand(2,VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
                    if (ObjectUtils.isNotEmpty(sysCallLog)){
                        sysCallLog.setStatus(1);
                        sysCallLog.setRemarks("呼叫路数超出限制");
                        //修改日志到数据
                        SysCallLogUtils.update(sysCallLog);
                    }
                    // The exception propagates out of service after the prompt, so nothing later
                    // in the script runs for this channel.
                    throw new DialTrunkAgiException("呼叫路数超出限制");
                }else{//累加中继呼叫计数
                    CountUtils.setVariable(channel , "sip_trunk_"+peerDomain );
                }
            }

            //设置主叫接入信令(局间)，被叫接入信令(中继协议类型)
            channel.setVariable(AgiChannelParamKeyEnum.CDR_CALLER_ACCESS_SIGNALING.getCode(), CdrEnum.ACCESS_SIGNALING_INTER_USER.getCode());
            // Caller signaling is always recorded as inter-office and callee signaling as the
            // trunk protocol; below, calls that entered from a trunk get CALL_TYPE_4 and all
            // others CALL_TYPE_3.
            channel.setVariable(AgiChannelParamKeyEnum.CDR_CALLEE_ACCESS_SIGNALING.getCode(), tmConfigVo.getProtocolType());
            //设置呼叫类型
            if (StringUtils.equals(result.getUscaleEntrace() , UscaleEntraceEnum.TRUNK.getCode())){
                channel.setVariable(AgiChannelParamKeyEnum.CDR_CALL_TYPE.getCode() , CdrEnum.CALL_TYPE_4.getCode() );
            }else{
                channel.setVariable(AgiChannelParamKeyEnum.CDR_CALL_TYPE.getCode() , CdrEnum.CALL_TYPE_3.getCode());
            }

            // exten is a local copy that number changes may replace; the dial string and failure
            // handling use this variable, not the original result field.
            String exten = result.getExten();
            // Tags the channel with the peer domain as its group name and category.
            channel.setVariable("GROUP("+peerDomain+")", peerDomain);

            //删除指定Key
            deleteRegLastNumber(caller , FXS_BUSYRECORD);

            //判定当前正在拨打的号码的呼叫限制
            long time = checkCall(result);
            //如果为 -1 则代表禁止呼叫
            if (time == CALL_NO_CAN) {
                // The channel is answered first so the caller hears the suspended prompt; the
                // script then returns without dialing.
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_SHUTDOWN.getCode()));
                if (ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("用户已停机");
                    //修改日志到数据
                    SysCallLogUtils.update(sysCallLog);
                }
                return;
            }

            // Collects Dial options: an L(...) duration limit when checkCall returns a positive
            // value, and Tt when a transfer flag exists.
            StringBuffer options = new StringBuffer();

            // A positive value is the allowed talk time in seconds and Dial's L takes
            // milliseconds; for example a return of 600 gives "L(600000)".
            if (time > 0) {
                // 限制自定义播报超时提示音频
                channel.setVariable(AgiChannelParamKeyEnum.LIMIT_TIMEOUT_FILE.getCode(),VoiceFileEnum.G_SHUTDOWN.getCode());
                // 超时提示音向主叫播放
                channel.setVariable(AgiChannelParamKeyEnum.LIMIT_PLAYAUDIO_CALLER.getCode(), "yes");
                // 限制通话总时长，DIAL <L(x)> x 为数字 毫秒
                options.append("L(").append(time * 1000).append(")");
            }
            //设置话单编号
            channel.setVariable(AgiChannelParamKeyEnum.CDR_USERFIELD.getCode(), result.getBusinessKey());

            // Start time for the duration log after the dial; it includes ringing time as well as
            // talk time.
            Date start = new Date();
            String officeRouteID = tmConfigVo.getOfficeRouteID();
            String callSourceNo = result.getCallSourceNo();
            // Bearer trunk number changes run only when both the trunk ID and the call source
            // number are present and a configuration row exists for this exten, trunk and source.
            if (StringUtils.isNotBlank(officeRouteID)) {
                if (StringUtils.isNotBlank(callSourceNo)) {
                    TmBearerTrunkConfigurationMapper tmBearerTrunkConfigurationMapper = session.getMapper(TmBearerTrunkConfigurationMapper.class);
                    TmBearerTrunkConfiguration tmBearerTrunkConfiguration = tmBearerTrunkConfigurationMapper.getTmBearerTrunkConfiguration(exten, officeRouteID, callSourceNo);
                    if (ObjectUtils.isNotEmpty(tmBearerTrunkConfiguration)) {
                        TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);
                        //主叫号码变换
                        String callerNumberChangeIndex = tmBearerTrunkConfiguration.getCallingNumberChange();
                        // The calling number change takes the display caller as input, and the
                        // result is kept only when the mapping returns a non-blank number.
                        if (StringUtils.isNotBlank(callerNumberChangeIndex) && StringUtils.isNotBlank(result.getDisplayCaller())) {
                            String callerNumber = numberChangeIndexMapper.getByIndex(result.getDisplayCaller(), callerNumberChangeIndex);
                            if (StringUtils.isNotBlank(callerNumber)) {
                                result.setDisplayCaller(callerNumber);
                            }
                        }
                        //被叫号码变换
                        String extenNumberChangeIndex = tmBearerTrunkConfiguration.getCalledNumberChange();
                        // The new callee number is written to both exten and result, so the dial
                        // string and any later reroute use it.
                        if (StringUtils.isNotBlank(extenNumberChangeIndex) && StringUtils.isNotBlank(exten)) {
                            String extenNumber = numberChangeIndexMapper.getByIndex(exten, extenNumberChangeIndex);
                            if (StringUtils.isNotBlank(extenNumber)) {
                                exten = extenNumber;
                                result.setExten(exten);
                            }
                        }
                    }
                }
            }

            // When the current caller ID number equals the ANONYMOUS value, neither the display
            // caller nor the emergency number is applied.
            String variable = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());
            if (!StringUtils.equals(variable , AgiChannelParamValueEnum.ANONYMOUS.getCode())){
                //添加覆盖主叫改号
                String displayCaller = result.getDisplayCaller();
                if (StringUtils.isNotBlank(displayCaller)) {
                    channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), result.getDisplayCaller());
                }
                //应急电话的显示号码处理
                if (UscaleEntraceEnum.TRUNK.getCode().equals(result.getUscaleEntrace()) && CallPropertyEnum.EMERGENCY_CALL.getCode().equals(result.getBusinessKey())) {
                    // This runs after the display caller override, so for trunk-entered emergency
                    // calls with a row for the call source the emergency display number wins.
                    GsEmergencyCallMapper emergencyCallMapper = session.getMapper(GsEmergencyCallMapper.class);
                    GsEmergencyCall emergencyCall = emergencyCallMapper.getByCallSourceNumber(callSourceNo);
                    if (emergencyCall != null) {
                        channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), emergencyCall.getCallingNumberToDisplay());
                    }
                }
            }

            //存在转接标识时允许转接
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // The transfer flag is keyed by the request extension; when present, "Tt" lets
                // both parties transfer during the bridged call.
                String atxfer = RedisKeyEnum.ATXFER.getKey() + request.getExtension();
                if (jedis.exists(atxfer)) {
                    options.append("Tt");
                }
            }
            //判断用户是否有单键录音的权限
            if (StringUtils.equals(result.getUscaleEntrace() , UscaleEntraceEnum.EXTEN.getCode())){
                // The SIP user is looked up by the routed device ID and feeds both the one-touch
                // and the auto recording checks.
                SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser umSipUser = mapper.getOneByDeviceId(deviceId);
                //获取用户是否有单键录音的权限
                boolean openSimpleBusiness = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RECORD_ON_DEMAND.getCode(), umSipUser);
                if (openSimpleBusiness) {
                    //开启单键录音功能
                    channel.setVariable(AgiChannelParamKeyEnum.DYNAMIC_FEATURES.getCode(), "onetouchmon");
                }
                // 自动录音
                boolean isCallerOpenAutoRecord = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_AUTO_RECORD.getCode(), umSipUser);
                // Auto recording needs both the user's feature and a passing license check; record
                // stores its Redis keys under the user's number, and recordStatusDeal later stops
                // and clears them.
                if(isCallerOpenAutoRecord && VoiceMailUtils.isLicense(channel)){
                    // 开启录音授权
                    VoiceMailUtils.setLicense(channel);
                    //实例化UmSipUserRecordingMapper
                    UmSipUserRecordingMapper recordingMapper = session.getMapper(UmSipUserRecordingMapper.class);
                    // 开始录音并入库
                    record(caller , exten ,umSipUser.getNumber() , request , channel , recordingMapper);
                    // 语音提示 录音可用
                    channel.setVariable(AgiChannelParamKeyEnum.AUTO_RECORD_TIPS.getCode(), AgiChannelParamValueEnum.YES.getCode());
                    // 添加总录音通道
                    RedisUtils.incr(RedisKeyEnum.CURRENT_EXTENSION_RECORD_NUM.getKey());
                    // This per-account-code flag marks the channel as holding one slot of the
                    // global recording counter; recordStatusDeal decrements the counter only when
                    // this flag exists, keeping increments and decrements paired.
                    RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode(), AgiChannelParamValueEnum.YES.getCode());
                }
            }



            //指定播放声音的语言字符串
            channel.setVariable("CHANNEL(language)", "cn");
            // The logged display caller reflects any number change above, but not the emergency
            // number set directly on the channel.
            LOGGER.info("进行出局，主叫 - {}, 主叫显示 - {}, 被叫 - {}", caller, result.getDisplayCaller(), exten);
            //拼接拨号字符串
            String dialNumber = AgiChannelParamKeyEnum.PJSIP.getCode() + exten + "@" + peerDomain;
            //进行拨号
            channel.dial(dialNumber, dialTimeout, options.toString());
            //通话结束时间
            Date end = new Date();

            // DIALSTATUS is read right after the dial and drives auto redial, failure processing
            // and the closing prompts.
            String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
            //判断自动呼叫是否开启
            String automaticSwitchboard = channel.getVariable(AgiChannelParamKeyEnum.AUTOMATIC_SWITCHBOARD.getCode());
            // The switchboard value is both the prefix used to find the loop size and the
            // extension passed to Goto.
            if(StringUtils.isNotEmpty(automaticSwitchboard)){
                // A sequence starts at 1 on its first failed attempt.
                int automaticNum = 1;
                // The counter is kept per channel, which stays the same across the Goto jumps.
                String automaticNumKey = RedisKeyEnum.AUTOMATIC_NUM.getKey() + "::" + request.getUniqueId();
                // All redial counter reads and writes go through this one Redis connection.
                try (Jedis jedis = RedisPool.getJedisResource()){
                   //判断拨号状态
                    if(DialStatusEnum.ANSWER.getKey().equals(dialstatus)){
                        //成功正常拨号，删除自动呼叫标识，重新开始
                        jedis.del(automaticNumKey);
                        // An answered call ends the redial sequence. The recording status is
                        // handled here, as this return leaves before the failure handling below.
                        recordStatusDeal(result, channel, request);
                        // This return also skips failure processing and the busy or fault prompts.
                        return;
                    }else if(jedis.exists(automaticNumKey)){
                         // A stored value means an earlier attempt in this sequence already
                         // failed.
                         automaticNum = Integer.parseInt(jedis.get(automaticNumKey));
                    }else{
                        // The first failure stores 1, so the comparison below sees 1 on this pass.
                        jedis.set(automaticNumKey,String.valueOf(automaticNum));
                    }
                   //判断是否往所设定的拨号配置里去跳转
                    TmCalleePrefixConfigurationMapper tmCalleePrefixConfigurationMapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
                    // The prefix configuration is found by exact prefix; its VuLoopSize sets how
                    // many redial jumps are allowed.
                    TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = tmCalleePrefixConfigurationMapper.queryTmCalleePrefixConfigurationByAccuratePrefix(automaticSwitchboard);
                    // Example with a loop size of 3: counts 1, 2 and 3 each jump and store 2, 3
                    // and 4; on the pass that reads 4 the key is deleted and no jump happens.
                    int VuLoopSize = Integer.parseInt(tmCalleePrefixConfiguration.getVuLoopSize());
                    // After Goto the script does not return, so recordStatusDeal and failure
                    // processing below still run on this pass.
                    if(VuLoopSize >= automaticNum){
                        //执行拨号配置跳转
                        channel.exec("Goto", "",automaticSwitchboard, "1");
                        //拨号次数+1并重置标识
                        automaticNum+=1;
                        jedis.set(automaticNumKey,String.valueOf(automaticNum));
                    }else{
                        // Deleting the key when the loop size is exhausted makes the next sequence
                        // start again at 1.
                        jedis.del(automaticNumKey);
                    }
                }
            }
            // Whole seconds from integer division; for example 65400 ms logs 65.
            LOGGER.info("time - {}, dialstatus - {}", (end.getTime() - start.getTime()) / 1000, dialstatus);
            //处理自动录音状态
            recordStatusDeal(result, channel, request);
            //根据拨号结果 DIALSTATUS 确定失败处理类型
            String reroutingPolicy = "";
            // Only CONGESTION (callingFailure) and CHAN_UNAVAIL (routingFailure) select a failure
            // type; BUSY, NOANSWER and the rest leave it empty and skip processing.
            if (DialStatusEnum.CONGESTION.getKey().equals(dialstatus)) {
                reroutingPolicy = "callingFailure";
            } else if (DialStatusEnum.CHAN_UNAVAIL.getKey().equals(dialstatus)) {
                reroutingPolicy = "routingFailure";
            }

            // Failure processing needs both a failure type and this index; isNoneBlank checks the
            // two together.
            String failureProcessingIdx = tmOfficeRouteSelectionCode.getFailureProcessingIdx();
            //失败处理类型和失败处理索引都不为空时才进行失败处理
            if (StringUtils.isNoneBlank(reroutingPolicy, failureProcessingIdx)) {
                TmFailureProcessingIndexMapper failureProcessingIndexMapper = session.getMapper(TmFailureProcessingIndexMapper.class);
                // The index is stored as text and must parse as an integer; the row is chosen by
                // index and failure type together.
                TmFailureProcessingIndex failureProcessingIndex = failureProcessingIndexMapper.getOneByIndexAndType(Integer.parseInt(failureProcessingIdx), reroutingPolicy);
                if(failureProcessingIndex != null){
                    // The reanalysis value chooses between rerouting through a standby selection
                    // code and jumping to the changed callee number.
                    String calledNumberReanalysis = failureProcessingIndex.getCalledNumberReanalysis();
                    String callingNumberChange = failureProcessingIndex.getCallingNumberChange();
                    String calledNumberChange = failureProcessingIndex.getCalledNumberChange();
                    TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);
                    if (StringUtils.isNotBlank(callingNumberChange)) {
                        // Failure number changes take the original caller and the current exten; a
                        // blank mapping keeps the number as it was.
                        String callerNumberChange = numberChangeIndexMapper.getByIndex(caller, callingNumberChange);
                        caller = StringUtils.isNotBlank(callerNumberChange) ? callerNumberChange : caller;
                    }
                    if (StringUtils.isNotBlank(calledNumberChange)) {
                        String extenNumberChange = numberChangeIndexMapper.getByIndex(exten, calledNumberChange);
                        exten = StringUtils.isNotBlank(extenNumberChange) ? extenNumberChange : exten;
                    }
                    //使用备用局向再次出局
                    if (AstConstants.CALLED_NUMBER_REANALYSIS_ZERO.equals(calledNumberReanalysis)) {
                        //备用局向选择码。
                        String selectionNodeOfStandbyOfficeRoute = failureProcessingIndex.getSelectionNodeOfStandbyOfficeRoute();
                        // The standby selection code and the changed numbers go into result, which
                        // is written back to ROUTED_RESULT because the recursive service call
                        // reads its route only from that variable.
                        result.setOfficeRouteSelectionCode(Integer.parseInt(selectionNodeOfStandbyOfficeRoute));
                        result.setDisplayCaller(caller);
                        result.setExten(exten);
                        channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());
                        LOGGER.info("失败后准备再次进行出局, 备用局向选择码 - {}", selectionNodeOfStandbyOfficeRoute);
                        // The nested call runs while this call's session is still open; when it
                        // returns, this call continues and plays its own prompts based on the
                        // DIALSTATUS left by the nested dial.
                        service(request, channel);
                    } else if (AstConstants.CALLED_NUMBER_REANALYSIS_ONE.equals(calledNumberReanalysis)) {
                        LOGGER.info("失败后准备被叫号码重分析, 被叫号码 - {}", exten);
                        // Goto with an empty context jumps to priority 1 of the changed callee
                        // number in the current context.
                        channel.exec("Goto", "", exten,"1");
                    }
                }
            }

        }

        /*
         * 播放忙音和故障提示音
         * */
        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
        // Reached after the session closes on paths that ran the whole block; busy and unavailable
        // results each get their own prompt.
        if (DialStatusEnum.BUSY.getKey().equals(dialstatus)) {
            channel.sendCommand(new PlaybackCommand(10, VoiceFileEnum.G_NOW_BUSY_AFTER_DIAL.getCode()));
        }
        if (DialStatusEnum.CHAN_UNAVAIL.getKey().equals(dialstatus)) {
            channel.sendCommand(new PlaybackCommand(10, VoiceFileEnum.G_YOUR_CALL_IS_FAULT.getCode()));
        }
    }

    /**
     * 删除指定Key
     * @param callerNumber
     * @param FXS_BUSYRECORD
     */
    private void deleteRegLastNumber(String callerNumber, String FXS_BUSYRECORD) {
        // Both last-number keys for the caller are removed only when FXS_BUSYRECORD is "0"; any
        // other value, or null, leaves them in place.
        try(Jedis jedis = RedisPool.getJedisResource()){
            if (StringUtils.equals(FXS_BUSYRECORD,"0")){
                jedis.del(RedisKeyEnum.LAST_NUMBER_REG.getKey()+callerNumber);
                jedis.del(RedisKeyEnum.LAST_NUMBER.getKey()+callerNumber);
            }
        }
    }

    /**
     * 检查当前用户的外呼限制
     *
     * @param result
     * @return 0 不限制，-1 禁止呼叫，其他为允许的通话秒数
     */
    private long checkCall(final RouteResult result) {
        // 话单编号为空则不限制
        if (ObjectUtils.isEmpty(result.getBusinessKey())){
            // Returns 0 (no limit), -1 (refuse) or a positive number of allowed seconds, which
            // service turns into a Dial L option. An empty business key means no limit.
            return CALL_CAN;
        }
        // 只针对规定范围内的话单进行处理
        if (!TRUNK_CALLEE_PREFIX_CONFIGURATION.contains(result.getBusinessKey()))
            return CALL_CAN;
        UmSipUserOutgoingCallRestriction umSipUserOutgoingCallRestriction = null;
        // This lookup opens its own short session instead of using the one service holds.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmSipUserOutgoingCallRestrictionMapper mapper = session.getMapper(UmSipUserOutgoingCallRestrictionMapper.class);
            umSipUserOutgoingCallRestriction = mapper.getUmSipUserOutgoingCallRestriction(result.getDeviceId());
        }
        // A user with no restriction row is not limited.
        if (ObjectUtils.isEmpty(umSipUserOutgoingCallRestriction))
            return CALL_CAN;
        if (StringUtils.equals(result.getBusinessKey(), CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode())) {
            // 判断是否设置国际长途呼叫频率限制
            if (umSipUserOutgoingCallRestriction.getInternationalTollCallFrequencySecond() > 0 && umSipUserOutgoingCallRestriction.getInternationalTollCallFrequencyTimes() > 0) {
                //根据用户和通话类型获取前N秒数内的拨打次数
                long callCount = getTrunkCallCountToSecond(result.getCaller(), result.getBusinessKey(), String.valueOf(umSipUserOutgoingCallRestriction.getInternationalTollCallFrequencySecond()));
                // The frequency check is only for international calls and only when both window
                // and count are positive. Example: 60 s and 3 calls; a fourth call within 60 s
                // sees a count of 3 and is refused.
                if (callCount >= umSipUserOutgoingCallRestriction.getInternationalTollCallFrequencyTimes())
                    return CALL_NO_CAN;
            }
        }
        //根据用户和通话类型获取当日该呼叫类型已通信总时长
        long callTime = getCurrentDateTrunkCallTime(result.getCaller(), result.getBusinessKey());

        // Restriction values are in minutes, and callTime multiplies them by 60 to compare with
        // the day's CDR total in seconds.
        Integer callDuration = 0, callTotalDuration = 0;
        if (StringUtils.equals(result.getBusinessKey(), CallPropertyEnum.LOCAL_CALL.getCode())) {
            callDuration = umSipUserOutgoingCallRestriction.getLocalCallDuration();
            callTotalDuration = umSipUserOutgoingCallRestriction.getLocalDailyCallDuration();
        }
        if (StringUtils.equals(result.getBusinessKey(), CallPropertyEnum.NATIONAL_TOLL_CALL.getCode())) {
            callDuration = umSipUserOutgoingCallRestriction.getNationalTollCallDuration();
            callTotalDuration = umSipUserOutgoingCallRestriction.getNationalDailyTollCallDuration();
        }
        if (StringUtils.equals(result.getBusinessKey(), CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode())) {
            callDuration = umSipUserOutgoingCallRestriction.getInternationalTollCallDuration();
            callTotalDuration = umSipUserOutgoingCallRestriction.getInternationalDailyTollCallDuration();
        }
        // callTime combines the per-call limit, the daily limit and the time already used today
        // into the value service uses.
        long time = callTime(callTime, callDuration, callTotalDuration);
        return time;
    }

    /**
     * Example: per call 10 min, daily 30 min, 1500 s used gives 1800 − 1500 = 300 s left, under
     * 600, so 300 is returned; with 1800 s used the call is refused.
     */
    private long callTime(Long callTime, Integer callDuration, Integer callTotalDuration) {
        // Zero for both limits means no restriction.
        if (callDuration == 0 && callTotalDuration == 0) return CALL_CAN;
        long tempCallDuration = callDuration * 60;
        //如果每日通话总时长为0，则表示不限制，使用单位每次最大通话时长
        if (callTotalDuration == 0) {
            //如果单位每次最大通话时长为0，则表示不限制
            return callDuration == 0 ? CALL_CAN : tempCallDuration;
        }
        // With only a daily limit set, the rest of the day's allowance is the cap for this call.
        long tempCallTotalDuration = callTotalDuration * 60;
        // temp is the remaining daily allowance in seconds; zero or less refuses the call.
        long temp = tempCallTotalDuration - callTime;
        //如果当日该呼叫类型已通信总时长超过后台设置的时长，则屏蔽呼叫
        if (temp <= 0) return CALL_NO_CAN;
        //如果单位每次最大通话时长为0，则表示不限制
        if (tempCallDuration == 0) return temp;
        //取剩余时长与单位每次最大通话时长中的较小值
        return temp > tempCallDuration ? tempCallDuration : temp;
    }


    /**
     * Returns today's accumulated trunk talk time for the caller and business key, which callTime
     * subtracts from the daily limit.
     */
    private long getCurrentDateTrunkCallTime(String caller, String CallProperty) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            CdrMapper cdrMapper = session.getMapper(CdrMapper.class);
            return cdrMapper.getCurrentDateTrunkCallTime(caller, CallProperty);
        }
    }

    /**
     * The window length is passed to the query as a string; the result is the number of calls the
     * caller made in that window.
     */
    private long getTrunkCallCountToSecond(String caller, String CallProperty, String second) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            CdrMapper cdrMapper = session.getMapper(CdrMapper.class);
            return cdrMapper.getTrunkCallCountToSecond(caller, CallProperty, second);
        }
    }

    /**
     * 软Console组：随机选取一个前缀作为主叫号码
     *
     * @param channel
     * @param session
     * @param deviceId
     */
    private void softConsoleNum(AgiChannel channel, SqlSession session, String deviceId) {
        // Sets the caller ID to one prefix chosen at random from the prefixes configured for the
        // device's soft console groups; with no groups or no prefixes, the caller ID is not
        // changed.
        GsSoftConsoleGroupMemberMapper softConsoleGroupMemberMapper = session.getMapper(GsSoftConsoleGroupMemberMapper.class);
        List<String> groupNumber = softConsoleGroupMemberMapper.queryGroupNumberMemberList(deviceId);
        if (groupNumber.size() > 0) {
            TmCalleePrefixConfigurationMapper configurationMapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
            List<String> list = configurationMapper.getPrefixList(groupNumber);
            if (list.size() > 0) {
                // The shuffle reorders the list returned by the mapper, so taking the first
                // element picks a random prefix.
                Collections.shuffle(list);
                try {
                    channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), list.get(0));
                } catch (AgiException e) {
                    // A failure to set the variable is printed and ignored, so the caller ID stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * MixMonitor's i(...) option stores the recording ID in the channel variable named by
     * MIX_MONITOR_ID plus the owner number, so the command must run before that variable is read
     * at the end of this method.
     */
    private void record(String callerNumber, String calleeNumber, String recordingOwnerNumber, AgiRequest request, AgiChannel channel, UmSipUserRecordingMapper recordingMapper) throws AgiException {
        // 构建录音文件名称
        String filename = newOneTouchFileName(callerNumber, calleeNumber);
        // Example: /datacenter/astvar/sounds/monitor/AR_<32 hex>_<epoch
        // seconds>_<caller>_<callee>.wav.
        String filePath = AUTO_RECORD_FILE_PATH + filename + AUTO_RECORD_FILE_EXTENSION_SUFFIX;
        // 操作录音
        channel.sendCommand(new MixMonitorCommand(filePath, "abW(4)i(" + RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber + ")"));
        // 录音入库
        String callId = RedisUtils.jedisQuery(RedisKeyEnum.CALL_ID.getKey() + request.getAccountCode());
        // The recording row links the file to the call ID that Redis holds for this account code.
        UmSipUserRecording newRecord = UmSipUserRecording.newRecord(callerNumber, calleeNumber, filename, filePath, request.getChannel(), recordingOwnerNumber, callId);
        recordingMapper.insert(newRecord);

        // 保存录音状态、录音文件名和录音 id 到 Redis
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + recordingOwnerNumber, AgiChannelParamValueEnum.YES.getCode());
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + recordingOwnerNumber, filename);
        // Status, file name and ID are stored under the owner number; recordStatusDeal reads the
        // same three keys to stop the recording and update the row.
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber, channel.getVariable(RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber));
    }

    /**
     * The UUID with hyphens removed gives 32 hex characters, making the name unique even for the
     * same caller, callee and second.
     */
    private String newOneTouchFileName(String callerNumber, String calleeNumber) {
        // Seconds since the epoch, not milliseconds.
        String dateStr = Long.toString(System.currentTimeMillis() / 1000);
        return AUTO_RECORD_FILE_PREFIX
                + UUID.randomUUID().toString().replace("-", "") + "_"
                + dateStr + "_"
                + callerNumber + "_"
                + calleeNumber;
    }

    /**
     * 自动录音状态处理
     *
     * @param result
     * @param channel
     * @param request
     */
    private void recordStatusDeal(RouteResult result, AgiChannel channel, AgiRequest request) throws AgiException {
        // 中继呼入，不处理
        if (StringUtils.equals(result.getUscaleEntrace(), UscaleEntraceEnum.TRUNK.getCode())) {
            // Calls that came in from a trunk never started an auto recording in service, so there
            // is nothing to clean up.
            return;
        }
        // The three per-caller keys are looked up by the original caller number, which matches the
        // owner number only if the two agree.
        String callerNumber = ChannelUtils.getOriginalCallerNum(channel);
        //停止录音
        if (AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + callerNumber))) {
            // The recording is stopped by the ID that record saved; if no status key exists, no
            // stop command is sent.
            channel.sendCommand(new StopMixMonitorCommand(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + callerNumber)));
        }
        // 拨打状态
        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
        // 拨打未应答 录音删除
        boolean deleteFile = !DialStatusEnum.ANSWER.getKey().equals(dialstatus);
        // deleteFile is true for any status other than ANSWER, null included, so unanswered
        // recordings are marked for deletion.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)){
            //实例化UmSipUserRecordingMapper
            UmSipUserRecordingMapper mapper = session.getMapper(UmSipUserRecordingMapper.class);
            // The row is found by caller number and stored file name, then given its recording
            // time and the delete flag.
            mapper.updateRecordingTime(callerNumber , RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + callerNumber) , deleteFile);
        }
        // 判断是否是当前录音通道并且删除
        if (AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode()))) {
            // Deleting the flag before decrementing keeps a second call to this method on the same
            // channel from decrementing twice.
            RedisUtils.jedisDelete(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode());
            //减少总录音通道
            RedisUtils.decr(RedisKeyEnum.CURRENT_EXTENSION_RECORD_NUM.getKey());
        }
        // The per-caller keys are cleared on every pass, so a later call starts with no stale
        // status, file or ID.
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + callerNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + callerNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_ID.getKey() + callerNumber);
    }

    /**
     * 处理分机忙时回拨
     *
     * @param result
     * @param exten
     * @param channel
     */
        private void callBackOnBusyHandler(final RouteResult result, final String exten, final AgiChannel channel) throws AgiException {
        // 仅处理分机呼出
            if (!StringUtils.equals(result.getUscaleEntrace(), UscaleEntraceEnum.EXTEN.getCode()))
                 return;
        // Handles extension calls only. Inside a callback call (business "cbBusy") a busy result
        // returns without change, and any other result clears all four callback keys; otherwise a
        // permitted user is asked up to ten times to press 5, and a press stores the callback in
        // Redis and ends the script.
        SipUserMapper.UmSipUser caller;
        UmOutgoingBusyCallback callerBusy;
        try (SqlSession session = C3P0DataSourceFactory.openSession(true);) {
            SipUserMapper mapper = session.getMapper(SipUserMapper.class);
            caller = mapper.getOneByDeviceId(result.getDeviceId());
            //获取忙时回拨配置
           UmOutgoingBusyCallbackMapper busyMapper = session.getMapper(UmOutgoingBusyCallbackMapper.class);
           callerBusy = caller == null ? null : busyMapper.getByDeviceId(caller.getDeviceId());
        }
        if (ObjectUtils.isEmpty(caller))
            return;
        // Constants give the defaults; a per-device configuration row replaces both values.
        Integer intervalTime = Constants.INTERVAL_TIME;
        Integer retryCount = Constants.RETRY_COUNT;
        if (ObjectUtils.isNotEmpty(callerBusy)){
           intervalTime = callerBusy.getIntervalTime();
           retryCount = callerBusy.getRetryCount();
        }
        String callerNumber = caller.getNumber();
        // The "business" variable is "cbBusy" when this call is itself a busy callback attempt.
        String businessValue = channel.getVariable("business");
        LOGGER.info("businessValue==>{}" , businessValue);
        /*
          获取当前呼叫挂断的错误码
         */
        String HANGUPCAUSE_VALUE = channel.getVariable(AgiRequestParamKeyEnum.HANGUPCAUSE.getCode());
        LOGGER.info("HANGUPCAUSE_VALUE==>{}" , HANGUPCAUSE_VALUE);
        //如果为遇忙
        if (SipUserDeviceState.HANGUPCODE_BUSY_17.getCode().equals(HANGUPCAUSE_VALUE)){
            // A callback attempt that hits busy again keeps its stored registration, so nothing
            // new is offered.
            if (StringUtils.equals(businessValue, "cbBusy")) {
                return;
            }
        }else{
            // A callback attempt that ends other than busy ends the registration by deleting the
            // request, retry, interval and out-time keys.
            if (StringUtils.equals(businessValue, "cbBusy")) {
                String key = RedisKeyEnum.CALL_BACK_ON_BUSY.getKey() + callerNumber;
                RedisUtils.jedisDelete(key);
                String keyNum = RedisKeyEnum.CALL_BACK_ON_BUSY_NUMBER.getKey() + callerNumber;
                RedisUtils.jedisDelete(keyNum);
                String keyTime = RedisKeyEnum.CALL_BACK_ON_BUSY_TIME.getKey() + callerNumber;
                RedisUtils.jedisDelete(keyTime);
                String outTimeKey = RedisKeyEnum.CALL_BACK_ON_BUSY_OUT_TIME.getKey() + callerNumber;
                RedisUtils.jedisDelete(outTimeKey);
               return;
            }
        }
        //判断是否有忙时回拨的权限
        if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode(), caller))
            return;
        //提示用户按键登记忙时回拨
        char pushKey = '5';
        // The prompt plays at most ten times; if 5 is never pressed, the method returns without
        // registering.
        int COUNT = 10;
        channel.answer();
        String file = VoiceFileEnum.G_BUSY_NOW_PLEASE_REDIAL_LATER_REGISTER_BUSY_CALLBACK.getCode();
        Gson gson = new Gson();
        for (int i = 0; i < COUNT; i++) {
            // streamFile returns the pressed digit when it is in the escape set "5"; any other
            // result lets the loop play the prompt again.
            char c = channel.streamFile(file, "5");
            if (pushKey == c){
                CallBackOnBusyVo vo = new CallBackOnBusyVo();
                vo.setCallerDeviceId(caller.getDeviceId());
                vo.setCallerNumber(callerNumber);
                vo.setCalleeNumber(exten);
                vo.setTrunk(true);
                String resultJson = gson.toJson(vo);
                LOGGER.info("RESULTJSON==>{}"+resultJson);
                String key = RedisKeyEnum.CALL_BACK_ON_BUSY.getKey() + callerNumber;
                RedisUtils.jedisSaveOrUpdate(key, resultJson);
                String keyNum = RedisKeyEnum.CALL_BACK_ON_BUSY_NUMBER.getKey() + callerNumber;
                RedisUtils.jedisSaveOrUpdate(keyNum, String.valueOf(retryCount));
                String keyTime = RedisKeyEnum.CALL_BACK_ON_BUSY_TIME.getKey() + callerNumber;
                RedisUtils.jedisSaveOrUpdate(keyTime, String.valueOf(intervalTime));
                String outTimeKey = RedisKeyEnum.CALL_BACK_ON_BUSY_OUT_TIME.getKey() + callerNumber;
                // The out-time key stores the caller number and is also given the interval value.
                RedisUtils.jedisSaveOrUpdate(outTimeKey, callerNumber , intervalTime);
                // 播放登记成功提示
                String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                channel.sendCommand(new PlaybackCommand(1, files));
                // The exception ends the whole AGI script after the success prompt, so no later
                // handling runs for this channel.
                throw new DialTrunkAgiException("call back on busy handler end");
            }
        }
    }
}
