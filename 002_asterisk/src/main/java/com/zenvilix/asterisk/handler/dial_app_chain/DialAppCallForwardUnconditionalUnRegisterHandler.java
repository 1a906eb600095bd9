/*
 * Handles the dial code that cancels unconditional call forwarding for the calling device, as one
 * link in a chain of DialApp handlers. handle acts only when the route result's business key
 * equals the FORWARD_DEREFISTER_CFU_SERVICE code, and passes any other key unchanged to the next
 * handler. The caller must already have the unconditional-forwarding complex business open;
 * otherwise a failure prompt plays and the chain stops. When it is open, the caller's forwarding
 * record is written with the disabled state and an empty target number, a success prompt plays,
 * and a success result ends the chain.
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
 * 撤销无条件前转 handler
 */
public class DialAppCallForwardUnconditionalUnRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(com.zenvilix.asterisk.handler.dial_app_chain.DialAppCallForwardUnconditionalUnRegisterHandler.class);


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if(SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())){
            LOGGER.debug("撤销无条件前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 看看复杂业务表是否开通了无条件前转业务
            boolean openComplexBusiness = UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER.getCode(), dialApp.getCaller());
            // 未开通无条件前转业务
            if(!openComplexBusiness){
                // 业务操作失败
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_OPERATOR_FAIL.getCode()));
                // R.stop ends processing here rather than falling through, so no later handler
                // sees this request after the failure prompt has played.
                return R.stop("撤销无条件前转，业务注册鉴权失败");
            }

            // 开通无条件转发业务，开始撤销
            try(SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                // The entity carries the caller's device ID together with the disabled state and
                // an empty forwarding number, and these values are what updateByDeviceID receives.
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingUnconditionalNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                umSipUserForwardingService.setForwardingUnconditionalForwardingNumber("");

                UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = sqlSession.getMapper(UmSipUserForwardingServiceMapper.class);
                umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                // 业务操作成功
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()));
                // The prompt is sent inside the try block, so the SqlSession stays open until
                // after playback and is closed by try-with-resources on return.
                return R.success("撤销无条件前转，业务注册成功");
            }
        }

        return getNext().handle(dialApp, request, channel);
    }
}
