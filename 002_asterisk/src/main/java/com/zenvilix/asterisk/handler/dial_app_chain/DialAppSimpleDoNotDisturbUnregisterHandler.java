/*
 * Cancels the simple do-not-disturb service as one link of the dial-app handler chain. A request
 * whose routed business key matches SIMPLE_DO_NOT_DISTURB_UNREGISTER is handled here. Any other
 * key goes on to the handler returned by getNext().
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
 * 免打扰业务，撤销handler
 */
public class DialAppSimpleDoNotDisturbUnregisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        //判断是否撤销免打扰业务
        if (SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB_UNREGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("免打扰业务撤销, caller=[{}]", dialApp.getRouteResult().getCaller());
            // The right is checked against SIMPLE_DO_NOT_DISTURB itself, not the unregister code.
            // A caller without that right stops here and nothing is unregistered.
            if (RightUtils.hasNoRight(dialApp, channel, SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB)) {
                return R.stop("免打扰，业务撤销失败，未开通权限");
            }
            UserBusinessUtils.unregister(dialApp, channel, SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB);
            return R.success();
        }
        return getNext().handle(dialApp, request, channel);
    }
}
