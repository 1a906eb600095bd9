/*
 * Routes outbound calls to a trunk when either prefix configuration yields an office route
 * selection code. The caller/called prefix routing conf takes precedence over the callee prefix
 * configuration for both the selection code and the call property. An emergency call tied to a
 * paging group is handed to EmergencyCallUtils.pagingGroup instead. Otherwise one database session
 * looks up the callee's SIP user and, for trunk entries, the group config's call source number.
 * The filled RouteResult and the trunk routed mode are then written into channel variables. A
 * route without configuration or without a selection code goes to the next handler.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmGroupConfigMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.EmergencyCallUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Route - 外拨
 */
public class RouteTrunkHandler extends RouteHandler {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();
        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();
        if (tmCalleePrefixConfiguration != null || callerCalledPrefixRoutingConf != null) {

            // When the caller/called conf is present, its code wins even if a callee configuration
            // also exists. Otherwise the callee configuration is used, and the guard above ensures
            // it is non-null.
            Integer officeRouteSelectionCode = callerCalledPrefixRoutingConf == null ? tmCalleePrefixConfiguration.getOfficeRouteSelectionCode() : callerCalledPrefixRoutingConf.getOfficeRouteSelectionCode();
            if (officeRouteSelectionCode != null) {
                // 外拨
                String callProperty = callerCalledPrefixRoutingConf == null ? tmCalleePrefixConfiguration.getCallProperty() : callerCalledPrefixRoutingConf.getCallProperty();
                // The paging group flag exists only on the callee prefix configuration. It is null
                // when only the caller/called conf is present, which rules out paging.
                String associatePagingGroup = tmCalleePrefixConfiguration == null ? null : tmCalleePrefixConfiguration.getAssociatePagingGroup();
                String emergencyCall = channel.getVariable("emergencyCall");

                boolean isEmergencyCall = CallPropertyEnum.EMERGENCY_CALL.getCode().equals(callProperty);

                // Paging happens only when the channel's emergencyCall variable is not "yes", the
                // call property is emergency and the flag is "1". The flag can only be "1" when
                // the callee configuration exists, so its paging group id and prefix can be read.
                if (!StringUtils.equals(emergencyCall, "yes")
                        && isEmergencyCall && "1".equals(associatePagingGroup)) {
                    // 紧急呼叫组寻呼组
                    return EmergencyCallUtils.pagingGroup(channel, request, tmCalleePrefixConfiguration.getPagingGroupId(),
                            tmCalleePrefixConfiguration.getPrefix());
                }

                RouteResult result = new RouteResult();
                result.setOfficeRouteSelectionCode(officeRouteSelectionCode);
                // The try-with-resources block closes the session on every exit, including the
                // return inside it.
                try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                    SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser extenUser = userMapper.getOne(route.getCallee());
                    // extenDeviceId is set only when the callee matches a SIP user, and otherwise
                    // stays unset.
                    if (extenUser != null) {
                        result.setExtenDeviceId(extenUser.getDeviceId());
                    }

                    result.setCaller(route.getCaller());
                    result.setDisplayCaller(route.getDisplayCaller());
                    result.setExten(route.getCallee());
                    result.setDeviceId(request.getAccountCode());
                    result.setBusinessKey(callProperty);
                    result.setUscaleEntrace(route.getUscaleEntrace());
                    result.setTmCalleePrefixConfiguration(tmCalleePrefixConfiguration);

                    // 根据入口的不同, 设置呼叫源号
                    if (StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), route.getUscaleEntrace())) {
                        TmGroupConfigMapper configMapper = session.getMapper(TmGroupConfigMapper.class);
                        // A trunk with no group config keeps no call source number.
                        TmGroupConfig groupConfigInfo = route.getGroupConfig() == null ? null : configMapper.selectById(route.getGroupConfig().getId());
                        if (groupConfigInfo != null) {
                            result.setCallSourceNo(groupConfigInfo.getCallSourceNo());
                        }
                    } else {
                        result.setCallSourceNo(route.getCallerSip().getCallSourceNo());
                    }

                    // The channel variables are written only after the result is complete. The
                    // result is serialized with toString.
                    channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), route.getCallee());
                    channel.setVariable(AgiChannelParamKeyEnum.ROUTED_MODE.getCode(),
                            AgiChannelParamValueEnum.ROUTED_MODE_TRUNK.getCode());
                    channel.setVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode(), result.toString());

                    // Example: selection code 3 yields "Local selection code：[3], get into
                    // dial_trunk".
                    return R.stop("Local selection code：[" + officeRouteSelectionCode + "], get into dial_trunk");
                }
            }
        }
        // Reached when both configurations are null, or when the chosen selection code is null.
        return getNext().handle(route, request, channel);

    }
}
