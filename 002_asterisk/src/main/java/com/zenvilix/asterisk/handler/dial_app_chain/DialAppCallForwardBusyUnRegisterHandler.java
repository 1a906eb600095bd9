/*
 * Cancels the caller's forwarding on busy as one link in a chain of DialAppHandler subclasses.
 * handle acts only when the route result's business key is the busy-forwarding deregistration code
 * and passes any other key to getNext(). A matched request goes through three steps: a business
 * check with UserBusinessUtils, an update of the caller's forwarding row by device ID through a
 * MyBatis mapper, and a voice prompt on the AGI channel that reports the result.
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
 * 呼叫业务 撤销遇忙前转业务
 *
 */
public class DialAppCallForwardBusyUnRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardBusyUnRegisterHandler.class);

    public DialAppCallForwardBusyUnRegisterHandler() {
    }

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // The business-key match is the only dispatch rule here; because equals is called on the
        // enum code, a null business key goes down the chain.
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CFB_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤销遇忙前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // Cancelling is refused unless the check on the busy-forwarding complex business
            // passes for the caller; unlike the register handlers, no conflict check is made.
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_NUMBER.getCode(), dialApp.getCaller())) {
                // 业务操作失败
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("撤销遇忙前转，业务注册鉴权失败");
            }

            // try-with-resources closes the session on both return and exception; if the mapper
            // throws, handle exits before the success prompt is played.
            try (SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                // The entity carries only the device ID, the disabled flag and an empty target
                // number; no wait time is set.
                umSipUserForwardingService.setForwardingOnBusyNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingOnBusyForwardingNumber("");

                UmSipUserForwardingServiceMapper mapper = sqlSession.getMapper(UmSipUserForwardingServiceMapper.class);
                // 更新前转
                mapper.updateByDeviceID(umSipUserForwardingService);

                // 播放撤销成功的语音
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                return R.success("撤销遇忙前转，业务注册成功");
            }
        }
        return getNext().handle(dialApp, request, channel);
    }


}
