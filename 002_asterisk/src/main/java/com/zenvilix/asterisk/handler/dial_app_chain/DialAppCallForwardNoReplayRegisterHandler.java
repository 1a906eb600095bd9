/*
 * Registers forwarding on no reply for the caller, as one link in the DialAppHandler chain. handle
 * acts only on the no-reply-forwarding registration business key and otherwise delegates to
 * getNext(). It reads the target number from a channel variable and rejects the caller's own
 * number. It also rejects the request when the complex business check fails or a conflicting
 * business is registered. It then writes the enabled flag, the target and a wait time through the
 * mapper and plays a success prompt.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登记无应答前转 处理
 *
 */
public class DialAppCallForwardNoReplayRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardNoReplayRegisterHandler.class);
    /**
     * Business codes that block this registration; if isRegisteredBusiness finds any of them in
     * the caller's registered businesses, the request fails with the failure prompt.
     */
    private final String [] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };

    public DialAppCallForwardNoReplayRegisterHandler() {
    }

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CFNR_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记无应答前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 获取当前执行脚本的被叫号码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // Every '#' is removed, so a dialed value such as "8001#" becomes the stored target
            // "8001".
            String callee = exten.replace("#", "");
            /*
             * 用户只注册自己无应答前转, 前转号码不能是用户号码
             */
            if (StringUtils.equals(dialApp.getCaller().getNumber(), callee)) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("登记无应答前转，前转号码不能是用户号码");
            }

            // 未开通业务或存在冲突业务的时候
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_NUMBER.getCode(), dialApp.getCaller())
                    || UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())
            ) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("登记无应答前转，业务注册鉴权失败");
            }

            // The database is touched only after every check has passed; the session closes on
            // return or exception, and an exception skips the success prompt.
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingOnNoReplyNumberService(AgiChannelParamValueEnum.ENABLE.getCode());
                umSipUserForwardingService.setForwardingOnNoReplyForwardingNumber(callee);
                // A fixed wait time of 10 is stored with every registration; the caller cannot
                // choose it in this flow.
                umSipUserForwardingService.setForwardingOnNoReplyNumberWaitTime(10);


                UmSipUserForwardingServiceMapper mapper = sqlSession.getMapper(UmSipUserForwardingServiceMapper.class);
                // 更新前转
                mapper.updateByDeviceID(umSipUserForwardingService);

                // 播放注册成功的语音
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_REGISTER_SUCCESS.getCode()));
                return R.success("登记无应答前转，业务注册成功");
            }
        }
        // Keys other than the no-reply registration code are handed unchanged to the next handler,
        // whose result is returned.
        return this.getNext().handle(dialApp, request, channel);
    }

}
