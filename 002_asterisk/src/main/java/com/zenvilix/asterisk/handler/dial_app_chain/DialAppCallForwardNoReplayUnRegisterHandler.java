/*
 * Cancels forwarding on no reply to a number for the caller, as one link in the DialAppHandler
 * chain. handle acts only on the no-reply deregistration business key and passes other keys to
 * getNext(). A matched request must pass the same complex business check as the matching register
 * handler. It then writes the disabled flag, an empty target and a wait time of 0 by device ID,
 * and plays the unregister success prompt.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼叫业务 撤销无应答前转业务
 *
 */
public class DialAppCallForwardNoReplayUnRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardNoReplayUnRegisterHandler.class);

    public DialAppCallForwardNoReplayUnRegisterHandler() {
    }

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CFNR_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤销无应答前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // No conflict list is checked when cancelling, so a caller with a conflicting business
            // registered can still cancel.
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_NUMBER.getCode(), dialApp.getCaller())) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("撤销无应答前转，业务注册鉴权失败");
            }

            // The session is opened only after the business check passes and is closed by
            // try-with-resources on both return and exception.
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingOnNoReplyNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                // An empty string is written as the target rather than leaving the field unset, so
                // the row gets an explicit empty target.
                umSipUserForwardingService.setForwardingOnNoReplyForwardingNumber("");
                // Flag, target and wait time are all reset here. The voicemail flag itself is not
                // set here.
                umSipUserForwardingService.setForwardingOnNoReplyNumberWaitTime(0);

                // The success prompt below is sent only if this mapper call returns without
                // throwing.
                UmSipUserForwardingServiceMapper mapper = sqlSession.getMapper(UmSipUserForwardingServiceMapper.class);
                // 更新前转
                mapper.updateByDeviceID(umSipUserForwardingService);

                // 播放撤销成功的语音
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                return R.success("撤销无应答前转，业务注册成功");
            }
        }
        // Unmatched keys continue down the chain, and the next handler's result becomes this
        // method's result.
        return getNext().handle(dialApp, request, channel);
    }


}
