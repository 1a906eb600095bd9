/*
 * Checks, before a call is routed, whether the caller, the trunk group and an
 * automatic-switchboard virtual user may make a call with the matched prefix's call property and
 * customized right. handle reads the forwarding and VU variables from the channel and runs auth,
 * then either passes the route to the next handler or answers, plays the call-restriction prompt
 * and returns a stop result. auth takes its call property and customized right from the
 * caller/called routing rule when present, else from the callee prefix configuration, and rejects
 * on the first failed check; authDeal does the permission-list comparison shared by the caller and
 * trunk-group checks.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.constant.AstConstants;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.entity.TmCallerPrefixConfiguration;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.enums.CallPropertyEnum;
import com.zenvilix.asterisk.base.enums.ServiceTypeEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AutomaticTypeEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 路由前鉴权
 */
public class BeforeRouteAuthHandler extends BeforeRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * When a SIP user's forward call-out authorization equals this value, a forwarded call is
     * judged against the user's ordinary call-out authorization instead.
     */
    private static final String FORWARD_DEFAULT_AUTH = "default";

    @Override
    public int getPriority() {
        return 15;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        String forwardNum = channel.getVariable(AgiChannelParamValueEnum.FORWARDINGNUM.getCode());
        // Any non-null forwarding-number variable, even an empty one, marks the call as created by
        // a forward, which switches auth to the forward authorization.
        boolean isForward = (forwardNum != null) ? true : false;
        String automaticVuSwitch = channel.getVariable(AgiChannelParamKeyEnum.AUTOMATIC_VU_SWITCH.getCode());
        String vuOutgoingRight = null;
        // The VU outgoing right is read only when the VU switch variable holds the enabled value;
        // otherwise it stays null and the VU checks at the end of auth are skipped.
        if (StringUtils.equals(automaticVuSwitch, AutomaticTypeEnum.AUTOMATIC_VU_SWITCH.getValue())) {
            vuOutgoingRight = channel.getVariable(AgiChannelParamKeyEnum.AUTOMATIC_VUOUTGOINGRIGHT.getCode());
        }
        // Answering before playback lets the prompt be heard; returning a stop result instead of
        // calling getNext ends the chain for this call.
        if (!auth(isForward, route, automaticVuSwitch, vuOutgoingRight)) {
            //鉴权未通过，播放限呼提示
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_CALL_RESTRICTION.getCode()));
            //结束路由
            return R.stop("所需权限不足");
        }
        return getNext().handle(route, request, channel);
    }

    private boolean auth(boolean isForward, Route route, String automaticVuSwitch, String vuOutgoingRight) {
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration prefixConfiguration = route.getTmCalleePrefixConfiguration();
        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();

        // The session is opened before the early return so try-with-resources closes it on every
        // exit; it is only used for the call-out restriction lookup.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            // With neither a callee prefix configuration nor a caller/called routing rule there is
            // no call property to check, so the call is allowed.
            if (prefixConfiguration == null && callerCalledPrefixRoutingConf == null) {
                return true;
            }

            //判断字冠、规则类型
            String serviceType;
            String callProperty;
            String level32CustomizedRights;
            // A caller/called routing rule takes precedence over the prefix configuration and is
            // always treated as a basic service, so the call-property ranking in authDeal applies
            // to it.
            if (callerCalledPrefixRoutingConf != null) {
                serviceType = ServiceTypeEnum.BASIC_SERVICE.getCode();
                callProperty = callerCalledPrefixRoutingConf.getCallProperty();
                level32CustomizedRights = callerCalledPrefixRoutingConf.getCustomizedRights();
            } else {
                serviceType = prefixConfiguration.getServiceType();
                callProperty = prefixConfiguration.getCallProperty();
                level32CustomizedRights = prefixConfiguration.getLevel32CustomizedRights();
            }
            boolean isBaseService = ServiceTypeEnum.BASIC_SERVICE.getCode().equals(serviceType) ? true : false;

            //主叫sip用户权限
            SipUserMapper.UmSipUser sipUser = route.getCallerSip();
            if (sipUser != null) {
                //主叫：是否开通呼出限制复合业务
                if (ServiceTypeEnum.BASIC_SERVICE.getCode().equals(serviceType)) {
                    boolean isOpenCallOutRestriction = UserBusinessUtils.isOpenComplexBusiness(
                            SipUserBusinessEnum.COMPLEX_CALL_OUT_RESTRICTION.getCode(), sipUser);
                    if (isOpenCallOutRestriction) {
                        SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                        String callOutRestrictionType = userMapper.getCallOutRestrictionType(sipUser.getNumber());
                        //主叫：限制全部呼出
                        if (AstConstants.CALL_OUT_RESTRICTION_TYPE_ONE.equals(callOutRestrictionType)) {
                            LOGGER.info("主叫开通呼出限制，限制全部呼出");
                            return false;
                        } else if (AstConstants.CALL_OUT_RESTRICTION_TYPE_TWO.equals(callOutRestrictionType)) {
                            //主叫：限制国内和国际长途
                            if (StringUtils.equalsAny(callProperty,
                                    CallPropertyEnum.NATIONAL_TOLL_CALL.getCode(),
                                    CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode())) {
                                LOGGER.info("主叫开通呼出限制，限制国内和国际长途");
                                return false;
                            }
                        } else if (AstConstants.CALL_OUT_RESTRICTION_TYPE_THREE.equals(callOutRestrictionType)) {
                            //主叫：限制国际长途
                            if (CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode().equals(callProperty)) {
                                LOGGER.info("主叫开通呼出限制，限制国际长途");
                                return false;
                            }
                        }
                    }
                }

                String callOutAuth = sipUser.getCallOutAuth();
                String forwardCallOutAuth = sipUser.getForwardCallOutAuth();

                //判断是否 被叫号码 是否 呼前转后的产生路由
                if (isForward) {
                    //被叫：呼前转 默认
                    if (FORWARD_DEFAULT_AUTH.equals(forwardCallOutAuth)) {
                        boolean forwardCallOutAuthDeal = authDeal(callProperty,
                                level32CustomizedRights,
                                callOutAuth, "forwardDefault", isBaseService);
                        if (!forwardCallOutAuthDeal) {
                            return false;
                        }
                    } else {
                        boolean forwardCallOutAuthDeal = authDeal(callProperty,
                                level32CustomizedRights,
                                forwardCallOutAuth, "forward", isBaseService);
                        if (!forwardCallOutAuthDeal) {
                            return false;
                        }
                    }
                } else {
                    //主叫：呼出授权
                    boolean callOutAuthDeal = authDeal(callProperty, level32CustomizedRights, callOutAuth, "caller", isBaseService);
                    if (!callOutAuthDeal) {
                        return false;
                    }
                }
            }

            //线路组：线路组授权
            TmGroupConfig groupConfig = route.getGroupConfig();
            if (groupConfig != null) {
                // The trunk group's outgoing right and the caller prefix's outgoing right are
                // joined into one list, e.g. "a,b" and "c" give "a,b,c"; if both are blank the
                // combined value stays blank and authDeal rejects the call.
                String outgoingRight = groupConfig.getOutgoingRight();
                TmCallerPrefixConfiguration callerPrefixConfiguration = route.getTmCallerPrefixConfiguration();
                if (callerPrefixConfiguration != null) {
                    String callerPrefixOutgoingRight = callerPrefixConfiguration.getOutgoingRight();
                    if (StringUtils.isNotBlank(callerPrefixOutgoingRight)) {
                        if (StringUtils.isNotBlank(outgoingRight)) {
                            outgoingRight = outgoingRight + "," + callerPrefixOutgoingRight;
                        } else {
                            outgoingRight = callerPrefixOutgoingRight;
                        }
                    }
                }
                boolean outgoingRightDeal = authDeal(callProperty, level32CustomizedRights, outgoingRight, "trunkGroup", isBaseService);
                if (!outgoingRightDeal) return false;
            }

            // The VU checks apply only when the VU switch is enabled; otherwise passing the caller
            // and trunk-group checks is enough.
            if (!StringUtils.equals(automaticVuSwitch, AutomaticTypeEnum.AUTOMATIC_VU_SWITCH.getValue())) {
                return true;
            }
            //VU权限安全鉴权
            List<String> outgoingRightList = StringUtils.isBlank(vuOutgoingRight) ? Collections.emptyList()
                    : Arrays.stream(vuOutgoingRight.split(",")).distinct().collect(Collectors.toList());
            if (CollectionUtils.isEmpty(outgoingRightList)) {
                LOGGER.info("自动总机/自定义总机未配置VU权限");
                return false;
            }
            //呼叫呼叫属性对比,数字越大，优先级越大
            if (StringUtils.isNotBlank(callProperty)) {
                int maxRight = 0;
                if (outgoingRightList.contains(CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode())) {
                    maxRight = 4;
                } else {
                    if (outgoingRightList.contains(CallPropertyEnum.NATIONAL_TOLL_CALL.getCode())) {
                        maxRight = 3;
                    } else {
                        if (outgoingRightList.contains(CallPropertyEnum.LOCAL_CALL.getCode())) {
                            maxRight = 2;
                        } else {
                            if (outgoingRightList.contains(CallPropertyEnum.INTRA_OFFICE_CALL.getCode())) {
                                maxRight = 1;
                            }
                        }
                    }
                }
                // A VU list with none of the four ranked codes rejects any call that has a call
                // property.
                if (maxRight <= 0) {
                    LOGGER.info("自动总机/自定义总机VU权限未配置呼叫呼叫属性,{}", callProperty);
                    return false;
                }
                CallPropertyEnum callPropertyEnum = CallPropertyEnum.getCallPropertyEnum(callProperty);
                int callPropertyInt = 0;
                if (ObjectUtils.isNotEmpty(callPropertyEnum)) {
                    switch (callPropertyEnum) {
                        case INTERNATIONAL_TOLL_CALL:
                            callPropertyInt = 4;
                            break;
                        case NATIONAL_TOLL_CALL:
                            callPropertyInt = 3;
                            break;
                        case LOCAL_CALL:
                            callPropertyInt = 2;
                            break;
                        case INTRA_OFFICE_CALL:
                            callPropertyInt = 1;
                            break;
                        default:
                            break;
                    }
                }
                if (maxRight < callPropertyInt) {
                    LOGGER.info("自动总机/自定义总机VU权限不满足字冠呼叫呼叫属性");
                    return false;
                }
            }
            //呼叫权限对比
            if (StringUtils.isNotBlank(level32CustomizedRights)) {
                if (!outgoingRightList.contains(level32CustomizedRights)) {
                    LOGGER.info("自动总机/自定义总机VU权限不满足字冠自定义权限,{}", level32CustomizedRights);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns whether a comma-separated permission list allows a call property and customized
     * right; type only labels the log lines. A blank list always fails. For basic service, a
     * listed call property passes directly, and an unlisted one passes when a higher-ranked
     * property is listed: intra-office needs local, national or international toll;
     * intra-office-or-local needs any of the four; local needs national or international toll;
     * national toll needs international toll; international toll must be listed itself. An
     * unlisted property outside these five, including a blank one, is not rejected here.
     */
    private boolean authDeal(String callProperty, String level32CustomizedRights, String right, String type, boolean isBaseService) {
        //呼叫权限属性安全性校验
        if (StringUtils.isBlank(right)) {
            LOGGER.info(type + "未配置呼出权限");
            return false;
        }
        List<String> outgoingRightList = Arrays.stream(right.split(",")).distinct().collect(Collectors.toList());
        outgoingRightList.removeAll(Collections.singleton(null));
        //基础服务
        if (isBaseService) {
            //授权权限
            boolean containsIntraOfficeCall = outgoingRightList.contains(CallPropertyEnum.INTRA_OFFICE_CALL.getCode());
            boolean containsLocalCall = outgoingRightList.contains(CallPropertyEnum.LOCAL_CALL.getCode());
            boolean containsNationalTollCall = outgoingRightList.contains(CallPropertyEnum.NATIONAL_TOLL_CALL.getCode());
            boolean containsInternationalTollCall = outgoingRightList.contains(CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode());

            // Example: for a list holding only the local-call code and a national toll call
            // property, the property is unlisted and there is no international toll entry, so the
            // check fails.
            if (!outgoingRightList.contains(callProperty)) {
                if (StringUtils.equals(callProperty, CallPropertyEnum.INTRA_OFFICE_CALL.getCode())) {
                    if (!containsLocalCall && !containsNationalTollCall && !containsInternationalTollCall) {
                        LOGGER.info(type + "呼出权限不满足字冠呼叫属性");
                        return false;
                    }
                } else if (StringUtils.equals(callProperty, CallPropertyEnum.LOCAL_CALL.getCode())) {
                    if (!containsNationalTollCall && !containsInternationalTollCall) {
                        LOGGER.info(type + "呼出权限不满足字冠呼叫属性");
                        return false;
                    }
                } else if (StringUtils.equals(callProperty, CallPropertyEnum.INTRA_OFFICE_OR_LOCAL_CALL.getCode())) {
                    if (!containsIntraOfficeCall && !containsLocalCall && !containsNationalTollCall && !containsInternationalTollCall) {
                        LOGGER.info(type + "呼出权限不满足字冠呼叫属性");
                        return false;
                    }
                } else if (StringUtils.equals(callProperty, CallPropertyEnum.NATIONAL_TOLL_CALL.getCode())) {
                    if (!containsInternationalTollCall) {
                        LOGGER.info(type + "呼出权限不满足字冠呼叫属性");
                        return false;
                    }
                } else if (StringUtils.equals(callProperty, CallPropertyEnum.INTERNATIONAL_TOLL_CALL.getCode())) {
                    LOGGER.info(type + "呼出权限不满足字冠呼叫属性");
                    return false;
                }
            }
        }

        //基础或高级服务都有对自定义权限的判断
        if (StringUtils.isNotBlank(level32CustomizedRights) && !outgoingRightList.contains(level32CustomizedRights)) {
            LOGGER.info(type + "自定义呼出权限不满足字冠自定义权限");
            return false;
        }

        return true;
    }
}
