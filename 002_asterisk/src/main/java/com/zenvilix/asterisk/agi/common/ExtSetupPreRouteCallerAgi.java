/*
 * Runs before a caller's call is routed. It saves the original caller name and rejects an empty
 * account code. For a caller of type "SIP" it also checks that the INVITE Contact matches a stored
 * contact and that the user is not shut down, playing a prompt and hanging up if either check
 * fails. It then maps a one-number member to its account device, rewriting caller ID when it does
 * so, and hands a PreRoute holding that caller to the responsibility chain. Each rejection,
 * including an error result from the chain, ends service with PreRouteAgiException.
 */
package com.zenvilix.asterisk.agi.common;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.PsContacts;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exceptions.PreRouteAgiException;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.exten_command.SetCallerIdAllCommand;
import com.zenvilix.asterisk.mappers.PsContactsMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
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
 * 主叫通话之前：
 * 1、停机：若是主叫停机，则播放提示音，结束
 * 2、储存主叫信息，交由责任链处理
 */
public class ExtSetupPreRouteCallerAgi extends BaseAgiScript {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtSetupPreRouteCallerAgi.class);

    private static final Pattern CONTACT_URI_PATTERN = Pattern.compile("<[^:]+:([^>;]+)");

    private static final Pattern PLAIN_URI_PATTERN = Pattern.compile("^\\s*[^:<>;\\s]+:([^>;]+)");

    /**
     * Brings header and stored URIs to one comparable form by trying the bracketed pattern first,
     * then the bare one, and otherwise returning the trimmed input. Callers pass only non-blank
     * values.
     */
    private static String uriAddress(String value) {
        Matcher matcher = CONTACT_URI_PATTERN.matcher(value);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        matcher = PLAIN_URI_PATTERN.matcher(value);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        return value.trim();
    }

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行Pre Route");
        // 0、储存原始 caller name
        String originCallerIdName = request.getCallerIdName();
        // A blank name is not written, so any value already on the channel is left as it was.
        if (StringUtils.isNotBlank(originCallerIdName)) {
            channel.setVariable(AgiChannelParamKeyEnum.ORIGINAL_CALLERID_NAME.getCode(), originCallerIdName);
        }
        // 0、检测主叫号码合法性
        String callerNumber = request.getAccountCode();
        // The account code serves as the caller's device ID, so an empty one is rejected before
        // any database lookup.
        if (ObjectUtils.isEmpty(callerNumber)) {
            LOGGER.error("PreRoute，参数不合法：deviceId=[{}]", callerNumber);
            throw new PreRouteAgiException("PreRoute执行失败，主叫号码为空");
        }
        // 0、主叫用户为有效用户，且没有uri在contact表中，则被视为非法发送invite消息，直接挂断
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            SipUserMapper.UmSipUser sipCaller = sipUserMapper.getOneByDeviceId(callerNumber);
            // The contact and shutdown checks run only for a found user whose type is exactly
            // "SIP". Other callers go straight to the one-number lookup.
            if (ObjectUtils.isNotEmpty(sipCaller) && StringUtils.equals(sipCaller.getType(), "SIP")) {
                String pjsipHeaderContact = channel.getVariable(AgiChannelParamKeyEnum.PJSIP_HEADER_CONTACT.getCode());
                // Without a Contact header the contact match is skipped, but the shutdown check
                // below still runs.
                if (StringUtils.isNotBlank(pjsipHeaderContact)) {
                    PsContactsMapper psContactsMapper = session.getMapper(PsContactsMapper.class);
                    List<PsContacts> psContactsList = psContactsMapper.getPsContactsByDeviceId(sipCaller.getDeviceId());
                    // A SIP user with no stored contacts at all is treated as an illegal INVITE.
                    if (CollectionUtils.isEmpty(psContactsList)) {
                        channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_YOUR_CALL_IS_FAULT.getCode()));
                        LOGGER.error("PreRoute，主叫非法呼叫：deviceId=[{}]", sipCaller.getDeviceId());
                        channel.hangup();
                        throw new PreRouteAgiException("主叫非法呼叫");
                    }
                    // 从 "Contact: <sip:101@203.0.113.10:21577>;reg-id=1;+sip.instance=....>"中提取出 uri 部分
                    pjsipHeaderContact = uriAddress(pjsipHeaderContact);
                    // The lambda below needs an effectively final copy, because pjsipHeaderContact
                    // was just reassigned.
                    String finalPjsipHeaderContact = pjsipHeaderContact;
                    long result = psContactsList.stream().filter(item -> StringUtils.isNotBlank(item.getUri()) && StringUtils.isNotBlank(finalPjsipHeaderContact) && uriAddress(item.getUri()).equals(finalPjsipHeaderContact)).count();
                    if (result <= 0) {
                        channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_YOUR_CALL_IS_FAULT.getCode()));
                        LOGGER.error("PreRoute，主叫非法呼叫：deviceId=[{}]", sipCaller.getDeviceId());
                        channel.hangup();
                        throw new PreRouteAgiException("主叫非法呼叫");
                    }
                }
                // 1、检测主叫用户是否停机
                if (ObjectUtils.isNotEmpty(sipCaller.getSimpleBusiness()) && sipCaller.getSimpleBusiness().contains(SipUserBusinessEnum.SIMPLE_SHUTDOWN.getCode())) {
                    // Because the contact check runs first, an illegal caller hears the fault
                    // prompt rather than the shutdown prompt.
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_SHUTDOWN.getCode()));
                    channel.hangup();
                    throw new PreRouteAgiException("已停机");
                }
            }
        }
        // 1、检测主叫一号通
        PreRoute preRoute = new PreRoute();
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmSipUserOnlyServiceMapper serviceMapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
            // Looks up the request's account code again, not the callerNumber variable. When a
            // member device is returned, that device becomes the caller.
            String actMemDeviceId = serviceMapper.checkIsOnlyServiceMemberReDevice(request.getAccountCode());
            if (!ObjectUtils.isEmpty(actMemDeviceId)) {
                callerNumber = actMemDeviceId;
            }
           // 查询主叫信息
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            SipUserMapper.UmSipUser caller = sipUserMapper.getOneByDeviceId(callerNumber);
            // Caller ID is rewritten to the caller's number only when both a member device and its
            // user were found.
            if (!ObjectUtils.isEmpty(caller) && !ObjectUtils.isEmpty(actMemDeviceId)) {
                LOGGER.debug("PreRoute，主叫是其他用户的一号通成员");
                channel.sendCommand(new SetCallerIdAllCommand(caller.getNumber()));
            }
            // The caller stored here may be null if no user exists for the final device ID.
            preRoute.setCaller(caller);
        }
        // 2、处理责任链
        R preRouteR = ResponsibilityChainInit.preRoute(preRoute, request, channel);
        // Only an error code from the chain fails the call. Any other result lets service return
        // normally.
        if (R.ERROR_CODE.equals(preRouteR.get("code"))) {
            String message = preRouteR.get("msg").toString();
            LOGGER.error("PreRoute执行失败，message = [{}]", message);
            throw new PreRouteAgiException(message);
        }
    }
}
