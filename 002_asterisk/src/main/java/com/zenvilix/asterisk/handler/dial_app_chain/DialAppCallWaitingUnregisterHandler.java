/*
 * Cancels the simple call-waiting service for the caller. handle acts only on the
 * SIMPLE_CALL_WAITING_UNREGISTER business key. RightUtils.hasNoRight decides whether the caller
 * lacks the service, and if so the chain stops with a failure result. Otherwise
 * UserBusinessUtils.unregister does the cancellation and a success result is returned. Other keys
 * go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.tools.RightUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼叫等待去激活
 */
public class DialAppCallWaitingUnregisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if(SipUserBusinessEnum.SIMPLE_CALL_WAITING_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())){
            LOGGER.info("呼叫等待业务撤销：caller=[{}]", dialApp.getRouteResult().getCaller());

            // 判断有没有开通过呼叫等待业务
            if(RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.SIMPLE_CALL_WAITING)) {
                LOGGER.info("呼叫等待业务撤销：hasNoRight");
                return R.stop("呼叫等待，业务撤销失败，未开通权限");
            }

            // 业务撤销
            UserBusinessUtils.unregister(dialApp, channel, SipUserBusinessEnum.SIMPLE_CALL_WAITING);

            // The success result carries no message. This method sends no command itself; the
            // channel was handed to hasNoRight and unregister.
            return R.success();
        }
        return getNext().handle(dialApp, request, channel);
    }
}
