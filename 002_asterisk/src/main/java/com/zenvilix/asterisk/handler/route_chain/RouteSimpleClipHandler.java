/*
 * Handles callee prefixes configured to display the calling prefix. It strips the configured
 * prefix from the callee, then calls RouteLocalHandler.intoLocal with isSimpleClip true, so the
 * caller ID is set even for anonymous callers. It returns a stop result, and any other route goes
 * to the next handler.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Route - 明码冠字
 */
public class RouteSimpleClipHandler extends RouteHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
        if (tmCalleePrefixConfiguration != null
                && SipUserBusinessEnum.DIAPLAY_CALLING_PREFIX.getCode().equals(tmCalleePrefixConfiguration.getCallProperty())) {
            String callee = route.getCallee();
            LOGGER.debug("主叫号码显示字冠，callee = [{}]", callee);
            // Only a leading occurrence of the prefix is removed.
            String prefix = tmCalleePrefixConfiguration.getPrefix();
            // Example: prefix "9" turns callee "98001" into "8001", while callee "8001" is left as
            // is.
            String code = callee.startsWith(prefix) ? callee.substring(prefix.length()) : callee;
            // The shared Route is updated before intoLocal, which reads route.getCallee() for both
            // the callee channel variable and the result's exten.
            route.setCallee(code);
            RouteLocalHandler.intoLocal(channel, request, route, true);
            return R.stop("主叫号码显示字冠分析结束, 进入dial_local");
        } else {
            return getNext().handle(route, request, channel);
        }
    }
}
