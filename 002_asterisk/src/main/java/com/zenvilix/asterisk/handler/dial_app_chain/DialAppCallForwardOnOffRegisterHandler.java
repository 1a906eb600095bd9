/*
 * Registers offline call forwarding to a number for the calling SIP user when the routed business
 * key is the offline-forward register code; any other key goes to the next handler in the chain.
 * The forwarding number is the dialed value read from a channel variable, with every '#' removed.
 * The request is refused with a failure prompt and a stop result in three cases: the number equals
 * the caller's own number, the caller has not opened the offline-number complex business, or a
 * conflicting business is registered. Otherwise the enable flag and the number are written to the
 * caller's forwarding record by device id, and the register-success prompt plays.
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

public class DialAppCallForwardOnOffRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardOnOffRegisterHandler.class);

    // 登记离线前转 不可与 小型交叉选线 同时登记
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CFO_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 登记离线前转
            LOGGER.debug("登记离线前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 取拨号内容, 去掉 # 作为前转号码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // Every '#' is dropped, not only a trailing one: a dialed value of "8001#" becomes
            // "8001", and "80#01#" also becomes "8001".
            String callee = exten.replace("#", "");

            // StringUtils.equals is null-safe and compares exactly, so a caller numbered "8001"
            // who dials "8001#" is refused here, before any business check or database access.
            if(StringUtils.equals(dialApp.getCaller().getNumber(), callee)){
                // 前转号码不能是用户号码, 业务不生效
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记离线前转，前转号码不能是用户号码");
            }

            // Both conditions must hold. The caller must have the offline-number complex business
            // opened, and isRegisteredBusiness must report no match between
            // CONFLICT_REGISTERED_BUSINESS and the caller's registered businesses; failing either
            // one leads to the failure branch.
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_OFFLINE_NUMBER.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())) {
                // 开通了 登记离线前转 业务, 更新登记前转
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    // The row to update is chosen by the caller's device id; the record built here
                    // carries only that id, the enable flag and the forwarding number.
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingOfflineNumberService(AgiChannelParamValueEnum.ENABLE.getCode());
                    umSipUserForwardingService.setForwardingOfflineForwardingNumber(callee);

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("登记离线前转，业务注册成功");
                }
            } else {
                // 没有开通 登记离线前转 业务, 业务异常
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记离线前转，业务注册鉴权失败");
            }

        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }

}
