/*
 * Sends intra-office calls to local dialing and passes every other route down the chain. handle
 * takes the call property from the caller/called prefix routing conf when one is present, and
 * otherwise from the callee prefix configuration. On a match it calls intoLocal, which
 * RouteSimpleClipHandler also calls with isSimpleClip set to true. intoLocal may rewrite the
 * caller ID, then writes the callee, the routed mode and a serialized RouteResult into channel
 * variables for later dialplan steps to read.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Route - 本地呼叫
 */
public class RouteLocalHandler extends RouteHandler {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration calleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();
        // callProperty stays null when both configurations are null, so the equals check below
        // fails and the route goes to the next handler.
        String callProperty = null;
        if (callerCalledPrefixRoutingConf != null) {
            callProperty = callerCalledPrefixRoutingConf.getCallProperty();
        } else if (calleePrefixConfiguration != null) {
            callProperty = calleePrefixConfiguration.getCallProperty();
        }
        if (CallPropertyEnum.INTRA_OFFICE_CALL.getCode().equals(callProperty)) {
            intoLocal(channel, request, route, false);
            return R.success("局内呼叫, 进入dial_local");
        } else {
            return getNext().handle(route, request, channel);
        }
    }

    public static void intoLocal(AgiChannel channel, AgiRequest request, Route route, Boolean isSimpleClip)
            throws AgiException {
        String accountCode = request.getAccountCode(); // deviceId
        String number = route.getDisplayCaller(); // 实际呼叫号码
        String exten = route.getCallee(); // 被叫号码

        // The caller ID is replaced by the display caller in simple-clip mode, or when the current
        // CALLERID_NUM is not the anonymous value. A blank display caller never replaces it. With
        // isSimpleClip true, even an anonymous caller ID is overwritten.
        if ((isSimpleClip // 明码模式,主叫号码显示字冠
                || !AgiChannelParamValueEnum.ANONYMOUS.getCode()
                        .equals(channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode()))) // 匿名模式,主叫号码不替换
                && StringUtils.isNotBlank(number)) { // 实际呼叫号码不为空
            channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), number);
        }

        channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), exten); // 被叫设置上下文变量
        // The result copies the route fields after any caller ID change, so displayCaller always
        // holds the route's display caller.
        RouteResult result = new RouteResult();
        result.setDeviceId(accountCode);
        result.setCaller(route.getCaller());
        result.setDisplayCaller(number);
        result.setExten(exten);
        result.setUscaleEntrace(route.getUscaleEntrace());
        result.setGroupConfig(route.getGroupConfig());
        // The routed mode and result are written only after the result is fully filled in. The
        // result travels as its toString form.
        channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(),
                AgiChannelParamValueEnum.ROUTED_MODE_LOCAL.getCode());
        channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());
    }
}
