/*
 * Cancels the unconditional forward from one dialled callee to the caller, as a link in the
 * dial-app handler chain. When the business key matches, it strips '#' from the dialled callee,
 * loads that user, and requires the callee to have the unconditional-forwarding-number business
 * opened. It then loads the callee's forwarding row and clears it only when the stored target
 * equals the caller's number. A caller can therefore undo only a forward that points at itself.
 * Each outcome plays a prompt and returns, and other keys pass to the next handler.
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
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 转入前撤消指定无条件转接注册业务处理类
 */
public class DialAppCallForwardUnconditionalToSelfUnRegisterHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalToSelfUnRegisterHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 如果是转入前撤消无条件前转到本机注册号码业务
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_SPECIFIED_NUMBERS.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤消指定号码无条件前转到本机, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 主叫用户
            SipUserMapper.UmSipUser callerSip = dialApp.getCaller();
            // 被叫号码
            String exten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode());
            // 去掉被叫号码中的"#"
            String callee = exten.replace("#","");

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                // 被叫
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                // No trust check is made here, unlike in registration; the match on the stored
                // forwarding number below is the only condition tied to the caller.
                SipUserMapper.UmSipUser calleeSip = sipUserMapper.getOne(callee);

                // 开启无条件转接号码业务
                if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_NUMBER.getCode(), calleeSip)) {
                    String deviceId = calleeSip.getDeviceId();
                    UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                    // The existing row is loaded rather than built fresh, so the update writes
                    // back its other fields as loaded and changes only the two set below.
                    UmSipUserForwardingService umSipUserForwardingService = umSipUserForwardingServiceMapper.getUmSipUserForwardingServiceByDeviceId(deviceId);
                    // 无条件前转到本机已设置
                    if (umSipUserForwardingService != null && umSipUserForwardingService.getForwardingUnconditionalForwardingNumber().equals(callerSip.getNumber())) {
                        // The flag is set to DISABLE and the target to an empty string in the same
                        // update, so both fields change together.
                        umSipUserForwardingService.setForwardingUnconditionalNumberService(AgiChannelParamValueEnum.DISABLE.getCode());
                        umSipUserForwardingService.setForwardingUnconditionalForwardingNumber("");
                        umSipUserForwardingServiceMapper.updateByDeviceID(umSipUserForwardingService);

                        channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()}));

                        return R.success("撤消指定号码无条件前转到本机，业务注册成功");
                    } else {
                        channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                        return R.stop("撤消指定号码无条件前转到本机，业务注册鉴权失败");
                    }
                } else {
                    // Reached when the callee has not opened the business. The prompt and message
                    // match those for a mismatched forward.
                    channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()}));

                    return R.stop("撤消指定号码无条件前转到本机，业务注册鉴权失败");
                }
            }

        }

        // 交给下一个处理
        return getNext().handle(dialApp, request, channel);
    }
}
