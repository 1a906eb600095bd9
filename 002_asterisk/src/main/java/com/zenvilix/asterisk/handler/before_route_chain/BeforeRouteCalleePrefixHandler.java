/*
 * Fills the route with configuration that later routing reads, without changing any number. For
 * extension-originated calls it first loads the caller's SIP user by the request's account code.
 * It then matches the callee against the callee prefix configuration and uses that match, with the
 * display caller and callee, to find a combined caller/called prefix routing rule. All three
 * lookups share one session, which closes before the next handler runs.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmCallerCalledPrefixRoutingConfMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeforeRouteCalleePrefixHandler extends BeforeRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            // sip 拨号查询主叫号码

            if (UscaleEntraceEnum.EXTEN.getCode().equals(route.getUscaleEntrace())) {
                SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser sipCaller = userMapper.getOneByDeviceId(request.getAccountCode());
                route.setCallerSip(sipCaller);
            }
            String exten = route.getCallee();
            TmCalleePrefixConfigurationMapper mapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
            // This result is also an argument to the combined lookup below, so this query must run
            // first.
            TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = mapper.prefixMatch(exten);
            route.setTmCalleePrefixConfiguration(tmCalleePrefixConfiguration);

            TmCallerCalledPrefixRoutingConfMapper callerCalledPrefixRoutingConfMapper = session.getMapper(TmCallerCalledPrefixRoutingConfMapper.class);
            // With priority 12 this runs after the caller prefix handler (10), so the display
            // caller here may already have been rewritten there.
            TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = callerCalledPrefixRoutingConfMapper.prefixMatch(
                    route.getDisplayCaller(), exten, tmCalleePrefixConfiguration);
            route.setCallerCalledPrefixRoutingConf(callerCalledPrefixRoutingConf);

        }
        // Called after the try block, so the session is closed before the rest of the chain opens
        // its own.
        return getNext().handle(route, request, channel);
    }
}
