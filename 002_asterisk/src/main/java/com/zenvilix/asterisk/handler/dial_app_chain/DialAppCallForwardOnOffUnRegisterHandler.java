/*
 * Cancels offline call forwarding to a number when the routed business key is that deregister
 * code, passing other keys to the next handler. The only precondition is that the caller has the
 * offline-number complex business opened; no dialed digits are read and no conflict list is
 * consulted. On success the forwarding record keyed by device id gets the disable flag, its
 * forwarding number is cleared, and the unregister-success prompt plays.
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

public class DialAppCallForwardOnOffUnRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardOnOffUnRegisterHandler.class);


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CFO_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 撤消离线前转
            LOGGER.debug("撤消离线前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // A caller without the business hears the failure prompt and gets a stop result; the
            // database is not touched.
            if (!UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_OFFLINE_NUMBER.getCode(), dialApp.getCaller())) {
                // 没有开通撤消离线前转业务, 业务鉴权异常
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("撤消离线前转，业务注册鉴权失败");
            }

            // 开通了 撤消离线前转 业务, 更新撤消前转
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                String deviceId = dialApp.getCaller().getDeviceId();
                UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                umSipUserForwardingService.setDeviceId(deviceId);
                umSipUserForwardingService.setForwardingOfflineNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                // The number stored by the register handler is overwritten here together with the
                // flag, so the record no longer holds the previous forwarding target.
                umSipUserForwardingService.setForwardingOfflineForwardingNumber("");

                UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                // The update goes through a mapper obtained from the session opened in this try
                // block, which closes the session when the block returns.
                umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.success("撤消离线前转，业务注册成功");
            }
        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }
}
