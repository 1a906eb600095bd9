/*
 * Handles the cancel ring-back-tone key. If the caller passes the EXTERNAL_RBT rights check,
 * UserBusinessUtils unregisters EXTERNAL_RBT and a success result is returned. Other keys go to
 * the next handler.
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

/*
 * 彩铃撤销业务
 * */
public class DialAppRtbUnregisterHandler extends DialAppHandler{
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.CANCEL_RTB.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.info("彩铃业务撤销：caller=[{}]", dialApp.getRouteResult().getCaller());

            // 1、鉴权判断
            boolean hasNoRight = RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.EXTERNAL_RBT);
            // A true result from hasNoRight stops before unregister, so the caller's business
            // state is left as it was, and no prompt is played here.
            if (hasNoRight) {
                LOGGER.info("彩铃业务撤销：hasNoRight");
                return R.stop("彩铃，业务撤销失败，未开通权限");
            }

            // 2、取消业务操作
            UserBusinessUtils.unregister(dialApp, channel, SipUserBusinessEnum.EXTERNAL_RBT);

            // This success result carries no message, unlike the stop path above.
            return R.success();
        }

        return this.getNext().handle(dialApp, request, channel);
    }
}
