/*
 * Decides whether an incoming FastAGI call may be routed and, if so, hands it to the routing
 * chain. service first rejects the call when a Redis flag marks the license as expired, when no
 * license is loaded, or when the channel or conference limits are used up. It then reads the
 * callee, account code and caller, builds a Route through initFromDB, and runs
 * ResponsibilityChainInit.beforeRoute. Next, checkInternationalTollCall sets the CDR call
 * attribute and applies the international toll concurrency cap, and ResponsibilityChainInit.route
 * runs last. Usage counts and results pass between steps as channel variables through CountUtils,
 * and an optional SysCallLog row is updated on every exit after it is created.
 */
package com.zenvilix.asterisk.agi.common;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.GlsInternationalTollCallBarring;
import com.zenvilix.asterisk.base.entity.License;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.GlsInternationalTollCallBarringMapper;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.utils.LicenseUtils;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.SysCallLog;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.CdrEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.enums.UscaleLogEnum;
import com.zenvilix.asterisk.exceptions.DialLocalAgiException;
import com.zenvilix.asterisk.exceptions.RouteAgiException;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.exten_command.function.PjsipHeaderReadCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.CountUtils;
import com.zenvilix.asterisk.tools.SysCallLogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each rejection answers the channel, plays the channel-limit prompt where a prompt is used, and
 * throws a RouteAgiException or DialLocalAgiException to end the script.
 */
public class RouteAgi extends BaseAgiScript {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * Redis value of the LICENSE_STATUS key that marks the license as expired; StringUtils.equals
     * is null-safe, so a missing key does not count as expired.
     */
    public static final String EXPIRATION_STATUS = "1";

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行Route");
        // 是否过期
        String licenseStatus = RedisUtils.jedisQuery(RedisKeyEnum.LICENSE_STATUS.getKey());
        // This check runs before the call log is created, so an expired license leaves no
        // SysCallLog row.
        if(StringUtils.equals(licenseStatus, EXPIRATION_STATUS)) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
            throw new RouteAgiException("License已过期");
        }
        // 日志开关
        String logSwitch = SysCallLogUtils.getLogSwitch(1L);
        SysCallLog sysCallLog = null;
        // A log row is created only when the switch is "0"; otherwise sysCallLog stays null, which
        // is why every later failure branch checks isNotEmpty before updating it.
        if(StringUtils.equals(logSwitch, "0")) {
            sysCallLog = SysCallLogUtils.initSysCallLog(request, channel, UscaleLogEnum.ROUTE.getCode());
            SysCallLogUtils.save(sysCallLog);
        }
        // Clears ROUTED_MODE before the handler chains run, so the routing mode on the channel is
        // whatever this pass sets.
        channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(), null);
        // 获取License
        LicenseUtils licenseUtils = LicenseUtils.getInstance();
        License license = licenseUtils.getLicense();
        // A missing license rejects the call with the same prompt; the log row saved above keeps
        // its initial status because it is not updated here.
        if(ObjectUtils.isEmpty(license)) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
            throw new RouteAgiException("License不存在");
        }
        // 呼叫路数
        String channelCount = CountUtils.getVariable(channel, AgiChannelParamValueEnum.CHANNEL_LIMITS);
        LOGGER.debug("当前通道数：{}", channelCount);
        // Strict less-than: with lsrCallNum "30", a current count of "29" proceeds and "30" is
        // refused. Integer.parseInt throws NumberFormatException if either value is null or not
        // numeric.
        boolean isCall = Integer.parseInt(channelCount) < Integer.parseInt(license.getLsrCallNum());
        if(!isCall) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks("呼叫路数超出限制");
                SysCallLogUtils.update(sysCallLog);
            }

            throw new RouteAgiException("呼叫路数超出限制");
        }
        // The counters are updated only after the check passes, so refused calls never raise the
        // channel count.
        CountUtils.setVariable(channel, AgiChannelParamValueEnum.CHANNEL_LIMITS);
        CountUtils.countLicense(channel, AgiChannelParamValueEnum.CHANNEL_LIMITS);
        // 会议者路数
        String meeting = channel.getVariable(AgiChannelParamKeyEnum.MEETING.getCode());
        // The conference limit is checked only when the MEETING channel variable is exactly "1".
        // It uses the same strict comparison against lsrConfCount and updates the counters only on
        // success.
        if(StringUtils.equals(meeting, "1")) {
            String meetingLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
            LOGGER.debug("当前会议者数：{}", meetingLimits);
            boolean isMeetingLicense = Integer.parseInt(meetingLimits) < Integer.parseInt(license.getLsrConfCount());
            if(!isMeetingLicense) {
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));

                if(ObjectUtils.isNotEmpty(sysCallLog)) {
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("会议者超出限制");
                    SysCallLogUtils.update(sysCallLog);
                }

                throw new RouteAgiException("会议者超出限制");
            }
            CountUtils.setVariable(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
            CountUtils.countLicense(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
        }

        // The callee comes from the USCALE_CALLEE channel variable, not from the request
        // extension.
        String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
        if(ObjectUtils.isEmpty(exten)) {
            LOGGER.error("路由获取到的被叫号码为空！");

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks("路由获取到的被叫号码为空");
                SysCallLogUtils.update(sysCallLog);
            }

            throw new RouteAgiException("路由获取到的被叫号码为空");
        }
        String accountCode = request.getAccountCode();
        String uscaleEntrace = request.getParameter(AgiChannelParamKeyEnum.USCALE_ENTRACE.getCode());
        LOGGER.debug("呼入类型 - {}", uscaleEntrace);
        String callerIdNum = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());

        // For trunk entries, the channel joins an Asterisk GROUP named after the account code,
        // which lets the channels of that account be counted as a group.
        if(StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), uscaleEntrace)) {
            channel.setVariable("GROUP(" + accountCode + ")", accountCode);
        }

        if(ObjectUtils.isEmpty(accountCode)) {
            LOGGER.error("路由获取到的主叫号码为空！");

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks("路由获取到的主叫号码为空");
                SysCallLogUtils.update(sysCallLog);
            }

            throw new RouteAgiException("路由获取到的主叫号码为空");
        }


        // 记录主叫用户的Call-ID
        String callId = channel.sendCommand(new PjsipHeaderReadCommand("Call-ID")).getExtra();
        if(StringUtils.isNotBlank(callId)){
            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CALL_ID.getKey() + accountCode, callId);
        }


        String callerIdName = request.getCallerIdName();
        LOGGER.debug("Route，主叫用户：[{}], 被叫用户：[{}], accountCode=[{}]", callerIdName, request.getExtension(), accountCode);

        // Builds the Route with the resolved caller, the callee and the entry type. Later steps
        // use the prefix configurations and callerSip read from this object.
        Route route = initFromDB(callerIdNum, exten, uscaleEntrace, channel);

        // beforeRoute runs before the access protocol is set and before its own result is checked,
        // so the CDR protocol variable is written even when beforeRoute fails.
        R beforeRouteResult = ResponsibilityChainInit.beforeRoute(route, request, channel);
        // 话单access_protocol
        if(StringUtils.equals(UscaleEntraceEnum.EXTEN.getCode(), uscaleEntrace) && ObjectUtils.isNotEmpty(route.getCallerSip())) {
            // A caller SIP entry of type "SIP" maps to the SIP access protocol; any other type
            // maps to POTS.
            channel.setVariable(AgiChannelParamKeyEnum.CDR_CALLER_ACCESS_PROTOCOL.getCode(), StringUtils.equals(route.getCallerSip().getType(), "SIP") ? CdrEnum.ACCESS_PROTOCOL_SIP.getCode() : CdrEnum.ACCESS_PROTOCOL_POTS.getCode());
        }
        // beforeRoute fails on any code other than SUCCESS_CODE, while the route stage fails only
        // on ERROR_CODE.
        if(!R.SUCCESS_CODE.equals(beforeRouteResult.get("code"))) {
            LOGGER.error("Before Route处理业务失败：exten=[{}], msg=[{}]", exten, beforeRouteResult.get("msg"));
            String msg = (String) beforeRouteResult.get("msg");

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks(msg);
                SysCallLogUtils.update(sysCallLog);
            }

            throw new DialLocalAgiException("Dial Local执行，处理业务失败：" + exten);
        }

        // Runs after beforeRoute so the prefix configurations on the route can be used to set the
        // call attribute and the toll limit.
        if(!checkInternationalTollCall(channel, route, uscaleEntrace)) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks("国际长途超出限制");
                SysCallLogUtils.update(sysCallLog);
            }

            throw new RouteAgiException("国际长途超出限制");
        }

        R handlerResult = ResponsibilityChainInit.route(route, request, channel);
        // Only ERROR_CODE counts as failure here; any other code falls through to the success
        // logging below.
        if(R.ERROR_CODE.equals(handlerResult.get("code"))) {
            LOGGER.error("Route处理业务失败：exten=[{}], msg=[{}]", exten,  handlerResult.get("msg"));
            String msg = (String) handlerResult.get("msg");

            if(ObjectUtils.isNotEmpty(sysCallLog)) {
                sysCallLog.setStatus(1);
                sysCallLog.setRemarks(msg);
                SysCallLogUtils.update(sysCallLog);
            }

            throw new DialLocalAgiException("route执行，处理业务失败：" + exten);
        }

        // Reaching this point means the route chain ended without ERROR_CODE; the log row is
        // closed with status 0 and the chain's message.
        LOGGER.info("Route处理业务停止：exten=[{}], msg=[{}]", exten,  handlerResult.get("msg"));
        String msg = (String) handlerResult.get("msg");

        if(ObjectUtils.isNotEmpty(sysCallLog)) {
            sysCallLog.setStatus(0);
            sysCallLog.setRemarks(msg);
            SysCallLogUtils.update(sysCallLog);
        }
    }

    /**
     * Queries the database only for non-trunk entries: it looks up a SIP user by the caller ID
     * through getOneByDeviceId2 and, if one is found, replaces the caller with that user's number.
     * Trunk calls keep callerIdNum unchanged.
     */
    private Route initFromDB(String callerIdNum, String exten, String uscaleEntrace, AgiChannel channel) throws AgiException {
        Route route = new Route();

        // 被叫号码
        route.setCallee(exten);

        // 真实主叫
        String caller = callerIdNum;

        // 设置主叫
        if(!StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), uscaleEntrace)) {
            // try-with-resources closes the session even if the mapper call throws.
            try(SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                SipUserMapper sipUserMapper = sqlSession.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser umSipUser = sipUserMapper.getOneByDeviceId2(caller);
                if(ObjectUtils.isNotEmpty(umSipUser)) {
                    caller = umSipUser.getNumber();
                }
            }
        }
        // 主叫号码
        route.setCaller(caller);

        // 显示主叫号码
        route.setDisplayCaller(caller);

        // 实际呼入类型
        route.setUscaleEntrace(uscaleEntrace);

        // 原始主叫号码通道变量
        channel.setVariable(AgiChannelParamKeyEnum.ORIGINAL_CALLER_NUM.getCode(), caller);

        // Caller and display caller start out equal, and the same value is also written to the
        // ORIGINAL_CALLER_NUM channel variable.
        return route;
    }

    /**
     * 号码是否为本地呼叫
     */
    private final Pattern LOCAL_PATTERN = Pattern.compile("^\\d+$");
    /**
     * Treats a callee made only of digits (LOCAL_PATTERN: "8001" matches, "8001#" does not) as
     * local. It then sets ROUTED_MODE to local and stores a RouteResult holding the account code
     * and the request extension.
     */
    @Deprecated
    private boolean checkIsLocal(String accountCode, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("Route执行，检测是否是本地呼叫：accountCode=[{}]", accountCode);
        String callee = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
        Matcher localMatcher = LOCAL_PATTERN.matcher(callee);
        if(localMatcher.matches()) {
            // 路由分析结果
            RouteResult routeResult = new RouteResult();
            routeResult.setDeviceId(accountCode);
            routeResult.setExten(request.getExtension());
            channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(), AgiChannelParamValueEnum.ROUTED_MODE_LOCAL.getCode());
            channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), routeResult.toString());
            return true;
        }
        return false;
    }

    // 特殊业务号码的正则与业务编码对应关系
    private final String[][] CODE_BUSINESS_REL = {
            {"^\\*95#$", SipUserBusinessEnum.SIMPLE_CALL_PARK.getCode()},
            {"^\\*95\\*(?<callee>\\d+)#$", SipUserBusinessEnum.SIMPLE_CALL_PARK_FETCH.getCode()},
    };

    /**
     * Tries each CODE_BUSINESS_REL pattern in order against the request extension, and the first
     * full match wins. For example, "*95#" gives the call-park business key, and "*95*8001#" gives
     * the park-fetch key with callee 8001.
     */
    @Deprecated
    private boolean checkIsApp(String accountCode, AgiRequest request, AgiChannel channel) throws AgiException {
        for(String[] codeBusiness : CODE_BUSINESS_REL) {
            Pattern pattern = Pattern.compile(codeBusiness[0]);
            Matcher matcher = pattern.matcher(request.getExtension());
            if(matcher.matches()) {
                String businessKey = codeBusiness[1];
                String callee = null;
                try {
                    // Matcher.group with a name throws IllegalArgumentException when the pattern
                    // has no such named group, so "*95#" lands in the catch with callee still
                    // null.
                    callee = matcher.group("callee");
                    LOGGER.info("路由分析匹配到业务：accountCode=[{}], businessKey=[{}], callee=[{}]", accountCode, businessKey, callee);
                }catch(IllegalArgumentException e) {
                    LOGGER.debug("路由分析匹配到业务：accountCode=[{}], businessKey=[{}]", accountCode, businessKey);
                }

                // 路由分析结果
                RouteResult routeResult = new RouteResult();
                // 设置原始主叫号码
                String caller = ChannelUtils.getOriginalCallerNum(channel);
                routeResult.setCaller(caller);
                // The exten is set only when the pattern captured a callee, so only the fetch form
                // carries a target number.
                if(!ObjectUtils.isEmpty(callee)) {
                    routeResult.setExten(callee);
                }
                routeResult.setDeviceId(accountCode);
                routeResult.setBusinessKey(businessKey);
                channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(), AgiChannelParamValueEnum.ROUTED_MODE_APP.getCode());
                channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), routeResult.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false.
     */
    @Deprecated
    private boolean checkIsTrunk() {
        return false;
    }

    /**
     * Always returns false.
     */
    @Deprecated
    private boolean checkIsPreRoute() {
        return false;
    }

    /**
     * 设置话单呼叫属性，并检测国际长途并发是否用完
     */
    private boolean checkInternationalTollCall(AgiChannel channel, Route route, String uscaleEntrace) throws AgiException {
        // The call property comes from the caller/called prefix configuration when the route has
        // one, and otherwise from the callee prefix configuration. If neither exists it stays null
        // and the attribute keeps its default.
        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();
        String callProperty = null;
        if(callerCalledPrefixRoutingConf != null) {
            callProperty = callerCalledPrefixRoutingConf.getCallProperty();
        }else {
            TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
            if(tmCalleePrefixConfiguration != null) {
                callProperty = tmCalleePrefixConfiguration.getCallProperty();
            }
        }

        // Default attribute when the call property matches none of the cases below, including a
        // null property.
        String callAttribute = CdrEnum.CALL_ATTRIBUTE_11.getCode();
        // 分机之间网内呼叫
        if(StringUtils.equals(CallPropertyEnum.INTRA_OFFICE_CALL.getCode(), callProperty)) {
            callAttribute = CdrEnum.CALL_ATTRIBUTE_0.getCode();
        }
        // 本地呼叫
        if(StringUtils.equals(CallPropertyEnum.LOCAL_CALL.getCode(), callProperty)) {
            callAttribute = CdrEnum.CALL_ATTRIBUTE_1.getCode();
        }
        // 国内长途外拨电话
        if(StringUtils.equals(CallPropertyEnum.NATIONAL_TOLL_CALL.getCode(), callProperty)) {
            callAttribute = CdrEnum.CALL_ATTRIBUTE_3.getCode();
        }
        // 国际长途外拨电话
        if(StringUtils.equals(CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode(), callProperty)) {
            callAttribute = CdrEnum.CALL_ATTRIBUTE_4.getCode();
        }
        // 移动群呼
        if(StringUtils.equals(SipUserBusinessEnum.CALL_SOFT_CONSOLE_GROUP.getCode(), callProperty)) {
            callAttribute = CdrEnum.CALL_ATTRIBUTE_10.getCode();
        }
        // 如果是中继，类型为本地呼叫
        if(StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), uscaleEntrace)) {
            channel.setVariable(AgiChannelParamKeyEnum.CDR_CALL_ATTRIBUTE.getCode(), CdrEnum.CALL_ATTRIBUTE_1.getCode());
        }else {
            channel.setVariable(AgiChannelParamKeyEnum.CDR_CALL_ATTRIBUTE.getCode(), callAttribute);
        }

        // The concurrency cap applies only when the call property equals the INTERNATIONALTOLLCALL
        // business code; a null or blank property skips it and the call is allowed.
        if(StringUtils.isNotBlank(callProperty) && StringUtils.equals(callProperty, SipUserBusinessEnum.INTERNATIONALTOLLCALL.getCode())) {
            // 国际长途最大并发数
            long maxNum = 3;
            try(SqlSession sqlSession = C3P0DataSourceFactory.openSession()) {
                GlsInternationalTollCallBarringMapper glsInternationalTollCallBarringMapper = sqlSession.getMapper(GlsInternationalTollCallBarringMapper.class);
                GlsInternationalTollCallBarring glsInternationalTollCallBarring = glsInternationalTollCallBarringMapper.getGlsInternationalTollCallBarring();
                if(!ObjectUtils.isEmpty(glsInternationalTollCallBarring)) {
                    maxNum = glsInternationalTollCallBarring.getMaximumNumberOfConcurrentCalls();
                }
            }
            // 国际长途当前并发数
            String countInternationalTollCall = CountUtils.getVariable(channel, AgiChannelParamValueEnum.INTERNATIONALTOLLCALL_LIMITS);
            // Example: with a maximum of 3, a current count of "2" is allowed and the counter is
            // updated, while "3" is refused without touching the counter.
            if(Long.parseLong(countInternationalTollCall) >= maxNum) {
                return false;
            }else {
                // 设置国际长途并发呼叫
                CountUtils.setVariable(channel, AgiChannelParamValueEnum.INTERNATIONALTOLLCALL_LIMITS);
            }
        }

        return true;
    }
}
