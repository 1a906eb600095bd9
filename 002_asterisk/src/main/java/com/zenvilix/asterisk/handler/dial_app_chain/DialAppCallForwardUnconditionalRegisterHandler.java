/*
 * Registers unconditional call forwarding for the caller when the routed business key is the
 * unconditional-forward register code, and lets the next handler take any other key. The
 * forwarding number is the dialed value read from a channel variable with every '#' stripped.
 * Registration is refused with the failure prompt and a stop result in three cases: the number is
 * the caller's own, the unconditional-number complex business is not opened, or the caller has a
 * conflicting registered business. Otherwise the enable flag and the number are written to the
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

public class DialAppCallForwardUnconditionalRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalRegisterHandler.class);

    // 无条件前转 不可与 缺席用户，免打扰，闹钟，秘书台，小型交叉选线 同时登记
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode(),
            SipUserBusinessEnum.SMALL_CROSSING_LINE_SELECTION.getCode()
    };


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.FORWARD_REFISTER_CFU_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // 注册登记无条件前转
            LOGGER.debug("注册登记无条件前转, dialApp=[{}]", dialApp.getRouteResult().getCaller());
            // 取拨号内容, 去掉 # 作为前转号码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // All '#' characters are removed, so "6100#" yields "6100".
            String callee = exten.replace("#", "");

            // This check runs first, so a caller dialing its own number is refused even if it
            // holds the business, and no database session is opened.
            if(StringUtils.equals(dialApp.getCaller().getNumber(), callee)){
                // 前转号码不能是用户号码, 业务不生效
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("注册登记无条件前转，前转号码不能是用户号码");
            }

            // The conflict list for this business is longer than the offline handlers' list. It
            // has five codes: absent user, do-not-disturb, clock, secretary desk and small
            // crossing line selection. isRegisteredBusiness must report no match for the request
            // to proceed.
            if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER.getCode(), dialApp.getCaller())
                    && !UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())) {
                // 开通了 无条件前转 业务, 更新无条件前转
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    String deviceId = dialApp.getCaller().getDeviceId();
                    UmSipUserForwardingService umSipUserForwardingService = new UmSipUserForwardingService();
                    umSipUserForwardingService.setDeviceId(deviceId);
                    umSipUserForwardingService.setForwardingUnconditionalNumberService(AgiChannelParamValueEnum.ENABLE.getCode());
                    umSipUserForwardingService.setForwardingUnconditionalForwardingNumber(callee);

                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                    String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    // Success is returned only after the update call and the prompt command both
                    // complete without throwing.
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.success("注册登记无条件前转，业务注册成功");
                }
            } else {
                // 没有开通 无条件前转 业务, 业务异常
                String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("注册登记无条件前转，业务注册鉴权失败");
            }

        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }

}
