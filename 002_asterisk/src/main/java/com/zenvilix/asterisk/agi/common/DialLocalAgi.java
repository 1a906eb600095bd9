/*
 * Handles an internal call after routing. It parses the route result JSON from a channel variable,
 * then loads the caller, the callee and the callee's business and forwarding data in one database
 * session. It then runs the business chain, the option chain, the dial and the after-dial chain,
 * in that order. fill copies the same caller and forwarding data into each chain's carrier, and
 * the call log row, when logging is on, is updated at whichever point the flow ends.
 */
package com.zenvilix.asterisk.agi.common;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.DialLocalIgnoreEnums;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.DialLocal;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.GlsForwardService;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.SysCallLog;
import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.enums.UscaleLogEnum;
import com.zenvilix.asterisk.exceptions.DialLocalAgiException;
import com.zenvilix.asterisk.mappers.GlsForwardServiceMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserCallForwardConditionMapper;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.DistinctiveRingUtils;
import com.zenvilix.asterisk.tools.SysCallLogUtils;

import java.util.List;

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
 * 局内呼叫：Route 以 ROUTED_MODE=2 结束后执行。读取路由结果，查询主被叫及被叫的业务、前转配置，
 * 依次执行 Dial Local Business 责任链、Dial Local Option 责任链、拨号、拨号结果（afterDial）责任链。
 */
public class DialLocalAgi extends BaseAgiScript {

    //日志
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * 区别振铃开启标识
     */
    private static final String DISTINCTIVE_RINGING_TONE_ON = "1";

    /**
     * Route results use snake_case JSON keys and "yyyy-MM-dd HH:mm:ss" dates.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Needs the Route script to have stored its JSON result on the channel first. channel.dial
     * runs the Dial application and returns only when it finishes, so the after-dial chain sees
     * the call's final state.
     */
    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行Dial Local");

        //记录呼叫日志
        String callLogSwitch = SysCallLogUtils.getLogSwitch(1L);
        // Stays null when logging is off; updateLog relies on that to skip every later update.
        SysCallLog sysCallLog = null;
        // Only the exact string "0" turns logging on; null or any other switch value leaves
        // sysCallLog null.
        if (StringUtils.equals(callLogSwitch, "0")) {
            sysCallLog = SysCallLogUtils.initSysCallLog(request, channel, UscaleLogEnum.LOCAL.getCode());
            // Saved before any lookup so that even an early failure has a row to mark as failed.
            SysCallLogUtils.save(sysCallLog);
        }

        //获取Asterisk中Agi路由脚本传过来的通道变量：路由执行结果
        String routeResult = channel.getVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode());
        LOGGER.debug("执行Dial Local，获取到Route执行结果：routeResult=[{}]", routeResult);
        // The naming policy maps snake_case keys onto camelCase fields, so a key like device_id
        // fills a field named deviceId.
        RouteResult result = gson.fromJson(routeResult, RouteResult.class);

        SipUserMapper.UmSipUser caller;
        SipUserMapper.UmSipUser callee;
        List<String> calleeRegisteredBusinesses;
        UmSipUserForwardingService forwardingService;
        GlsForwardService glsForwardService;
        List<UmSipUserCallForwardCondition> forwardConditions;
        // All database reads share one session, which try-with-resources closes before any chain
        // or dial runs, so no connection is held for the length of the call.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            SipUserMapper mapper = session.getMapper(SipUserMapper.class);
            // May be null: a null caller is fatal only when the call entered from an extension,
            // and otherwise it is passed on as null to every carrier.
            caller = mapper.getOneByDeviceId(result.getDeviceId());
            //主叫用户为空，且拨号入口为分机时，提示错误
            if (StringUtils.equals(result.getUscaleEntrace(), UscaleEntraceEnum.EXTEN.getCode()) && ObjectUtils.isEmpty(caller)) {
                LOGGER.error("Dial Local执行，根据Route执行结果中的主叫号码，未查询到主叫用户：routeResult=[{}]", routeResult);
                updateLog(sysCallLog, 1, "根据Route执行结果中的主叫号码，未查询到主叫用户");
                throw new DialLocalAgiException("Dial Local执行失败，根据Route执行结果中的主叫号码，未查询到主叫用户");
            }
            // Looked up by the dialled exten; a missing callee aborts whatever the entry point,
            // since there is nothing to dial.
            callee = mapper.getOne(result.getExten());
            if (ObjectUtils.isEmpty(callee)) {
                LOGGER.error("Dial Local执行，根据Route执行结果中的被叫号码，未查询到被叫用户：routeResult=[{}]", routeResult);
                updateLog(sysCallLog, 1, "根据Route执行结果中的被叫号码，未查询到被叫用户");
                throw new DialLocalAgiException("Dial Local执行失败，根据Route执行结果中的被叫号码，未查询到被叫用户");
            }
            //被叫已登记的业务
            calleeRegisteredBusinesses = session.getMapper(UmUserBusinessRegisterStateMapper.class).queryRegisteredBusinesses(callee.getDeviceId());
            //被叫前转业务、租户默认前转优先级
            forwardingService = session.getMapper(UmSipUserForwardingServiceMapper.class).getUmSipUserForwardingServiceByDeviceId(callee.getDeviceId());
            glsForwardService = session.getMapper(GlsForwardServiceMapper.class).getPriority();
            //被叫条件前转卡片（各处理器按状态自行筛选）
            UmSipUserCallForwardCondition condition = new UmSipUserCallForwardCondition();
            condition.setDeviceId(callee.getDeviceId());
            // The probe carries only deviceId; phoneState and the other fields stay null.
            forwardConditions = session.getMapper(UmSipUserCallForwardConditionMapper.class).getUmSipUserCallForwardConditionByDeviceIdAndState(condition);
        }

        //1.被叫业务处理，忽略全部业务时（叫醒等）跳过
        String ignore = channel.getVariable(AgiChannelParamKeyEnum.DIALLOCAL_IGNORE.getCode());
        // When the channel variable equals IGNORE_ALL the whole business chain is skipped and the
        // call goes straight to dial options; an unset variable runs the chain.
        if (!StringUtils.equals(ignore, DialLocalIgnoreEnums.IGNORE_ALL.getCode())) {
            DialLocalBusiness business = new DialLocalBusiness(callee, calleeRegisteredBusinesses);
            fill(business, caller, forwardingService, glsForwardService, forwardConditions);
            R businessResult = ResponsibilityChainInit.dialLocalBusinessHandle(business, request, channel);
            String msg = String.valueOf(businessResult.get("msg"));
            // Codes are boxed Integers, so equals compares values: a 500 from R.error() matches
            // here, while 200 and 300 fall through.
            if (R.ERROR_CODE.equals(businessResult.get("code"))) {
                LOGGER.error("Dial Local Business执行失败，msg=[{}]", msg);
                updateLog(sysCallLog, 1, msg);
                throw new DialLocalAgiException(msg);
            }
            // stop: a handler took the call over (prompt, forward, group dial...), so nothing is dialled here.
            if (!R.SUCCESS_CODE.equals(businessResult.get("code"))) {
                // Reached for any code other than 200 and 500, such as 300 from R.stop(); it is
                // logged with status 0 because a handler taking over is not a failure, and
                // options, dialling and after-dial are all skipped.
                LOGGER.info("Dial Local Business执行结果，msg=[{}]", msg);
                updateLog(sysCallLog, 0, msg);
                return;
            }
        }

        //2.拨号选项处理
        DialLocalOption option = new DialLocalOption(callee, calleeRegisteredBusinesses);
        fill(option, caller, forwardingService, glsForwardService, forwardConditions);
        // Set before the option chain so handlers start from the callee's stored dial number; the
        // dial reads the number from option afterwards, so later changes take effect.
        option.setDialNumber(DBTools.getDialNumber(callee.getDeviceId()));
        // Its returned R is ignored, so an error or stop from this chain does not prevent the
        // dial.
        ResponsibilityChainInit.dialLocalOptionHandle(option, request, channel);
        //区别振铃
        if (StringUtils.equals(callee.getDistinctiveRingingTone(), DISTINCTIVE_RINGING_TONE_ON)) {
            // Runs only when the callee's flag is exactly "1", and after the option chain so it
            // sees the final number and timeout.
            DistinctiveRingUtils.addRingType(channel, result.getUscaleEntrace(), option, option.getDialNumber(), option.getTimeout(), false);
        }

        //3.拨号
        LOGGER.info("进行局内呼叫，主叫 - {}, 被叫 - {}, 拨号 - {}", result.getCaller(), result.getExten(), option.getDialNumber());
        // Number, timeout and options all come from option; getOption() is turned into the Dial
        // option string with toString.
        channel.dial(option.getDialNumber(), option.getTimeout(), option.getOption().toString());

        //4.拨号结果处理
        DialResult dialResult = new DialResult();
        dialResult.setCallee(callee);
        dialResult.setCalleeRegisteredBusinesses(calleeRegisteredBusinesses);
        fill(dialResult, caller, forwardingService, glsForwardService, forwardConditions);
        // The result only affects logging: error gives status 1, success or stop give status 0,
        // and nothing is thrown.
        R afterDialResult = ResponsibilityChainInit.afterDial(dialResult, request, channel);
        String msg = String.valueOf(afterDialResult.get("msg"));
        LOGGER.info("Dial Local执行结果，msg=[{}]", msg);
        updateLog(sysCallLog, R.ERROR_CODE.equals(afterDialResult.get("code")) ? 1 : 0, msg);
    }

    /**
     * Copies the four values shared by all three carriers; a null caller is passed on unchanged.
     */
    private void fill(DialLocal dialLocal, SipUserMapper.UmSipUser caller, UmSipUserForwardingService forwardingService,
                      GlsForwardService glsForwardService, List<UmSipUserCallForwardCondition> forwardConditions) {
        dialLocal.setCaller(caller);
        dialLocal.setUmSipUserForwardingService(forwardingService);
        dialLocal.setGlsForwardService(glsForwardService);
        dialLocal.setForwardConditions(forwardConditions);
    }

    /**
     * 更新呼叫日志：status 0 成功、1 失败（日志开关关闭时 sysCallLog 为 null，不记录）
     */
    private void updateLog(SysCallLog sysCallLog, int status, String msg) {
        // For an object that is not a string, array or collection, isNotEmpty is false only for
        // null, so this is the check for the logging-off case.
        if (ObjectUtils.isNotEmpty(sysCallLog)) {
            sysCallLog.setStatus(status);
            sysCallLog.setRemarks(msg);
            SysCallLogUtils.update(sysCallLog);
        }
    }
}
