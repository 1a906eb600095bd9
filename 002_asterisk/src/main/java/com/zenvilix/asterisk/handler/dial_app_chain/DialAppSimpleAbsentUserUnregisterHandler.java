/*
 * Cancels the absent-user service for the caller when the route's business key is the absent-user
 * unregister code, and passes any other call to the next handler. A caller without the absent-user
 * right gets R.stop. Otherwise UserBusinessUtils.unregister does the removal and the handler
 * returns R.success.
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
 * 缺席用户业务撤销handler
 *
 */
public class DialAppSimpleAbsentUserUnregisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * Cancels the absent-user service. It returns success directly and does not continue down the
     * chain.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_ABSENT_USER_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("缺席用户业务撤销, caller=[{}]", dialApp.getRouteResult().getCaller());
            // 没有开通业务
            if (RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABSENT_USER)) {
                return R.stop("缺席用户，业务撤销失败，未开通权限");
            }

            // 开始进行撤销
            UserBusinessUtils.unregister(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABSENT_USER);
            // Unlike the register handlers, success here carries no message, and the handler
            // returns it without looking at any result from the unregister call.
            return R.success();
        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }
}
