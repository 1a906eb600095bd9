/*
 * Cancels, in one step, every unconditional forward whose target is the caller's number, as a link
 * in the dial-app handler chain. When the business key matches, it updates forwarding rows by the
 * caller's number, plays the unregister-success prompt and returns success. No callee is read and
 * no trust or business check is made. Other keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 转入前撤消所有无条件转接注册业务处理类
 */
public class DialAppCallForwardUnconditionalToSelfUnRegisterAllHandler extends DialAppHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppCallForwardUnconditionalToSelfUnRegisterAllHandler.class);

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 如果是转入前撤消无条件前转到本机注册号码业务
        if (SipUserBusinessEnum.FORWARD_DEREFISTER_CFU_TO_LOCAL_NUMBER_FOR_ALL_NUMBERS.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("撤消所有无条件前转到本机, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 主叫用户
            SipUserMapper.UmSipUser callerSip = dialApp.getCaller();

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
                // The argument is the caller's phone number, the same value the register handler
                // stores as the forwarding target. The return value is not read, so the success
                // prompt plays even when no row matched.
                umSipUserForwardingServiceMapper.updateByTrustId(callerSip.getNumber());

                channel.sendCommand(new PlaybackCommand(2, new String[]{VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()}));

                return R.success("撤消所有无条件前转到本机，业务注册成功");
            }

        }

        // 交给下一个处理
        return getNext().handle(dialApp, request, channel);
    }
}
