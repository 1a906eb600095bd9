/*
 * Handles routes whose callee prefix configuration is marked route-by-number-length. It may set
 * the caller ID to the display caller, then sends the channel to the callee extension at priority
 * 1 through the Goto application. Only the callee prefix configuration is checked here, and any
 * other route goes to the next handler.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Route - 根据号长路由
 */
public class RouteNumberByLengthHandler extends RouteHandler {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration calleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
        if (calleePrefixConfiguration != null
                && CallPropertyEnum.ROUTE_BY_NUMBER_LENGTH.getCode().equals(calleePrefixConfiguration.getCallProperty())) {
            String number = route.getDisplayCaller(); // 实际呼叫号码
            String variable = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode()); // 上下文变量callerID
            // This uses the same caller ID rule as RouteLocalHandler.intoLocal without
            // simple-clip. A blank display caller, or a current caller ID equal to the anonymous
            // value, leaves the caller ID unchanged.
            if (StringUtils.isNotBlank(number) // 实际呼叫号码不为空
                    && !StringUtils.equals(variable, AgiChannelParamValueEnum.ANONYMOUS.getCode())) { // 非匿名
                channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), number);
            }

            String exten = route.getCallee();
            // The callee becomes the Goto extension with an empty first argument. For example,
            // callee "8001" yields Goto with arguments "", "8001", "1".
            channel.exec("Goto", "", exten, "1");
            return R.success("根据号长路由");
        } else {
            return getNext().handle(route, request, channel);
        }
    }
}
