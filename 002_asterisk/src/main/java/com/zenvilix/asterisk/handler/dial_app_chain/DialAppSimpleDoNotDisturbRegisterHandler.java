/*
 * Registers the do-not-disturb service for the caller when the route's business key is the
 * do-not-disturb register code, and otherwise passes the call to the next handler. It gives
 * RightUtils.businessConflict one conflicting simple service, five conflicting complex services
 * and absent user as the conflicting registered service. A true result stops the chain with R.stop
 * before anything is written. If no conflict is reported, DBTools.registerBusiness records the
 * service and the handler returns success.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.RightUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 免打扰业务注册
 *
 */
public class DialAppSimpleDoNotDisturbRegisterHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    // 会冲突的单功能业务
    private final String[] CONFLICT_SIMPLE_BUSINESS = new String[]{
            SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode(),
    };

    // 会冲突的复杂功能业务
    private final String[] CONFLICT_COMPLEX_BUSINESS = new String[]{
            SipUserBusinessEnum.COMPLEX_FORWARDING_SERVICE.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_NUMBER.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_NUMBER.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_NO_REPLY_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY.getCode(),
    };

    // 会被冲突的注册功能业务
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
    };

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {

            LOGGER.debug("免打扰业务注册, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 检查权限
            boolean res = RightUtils.businessConflict(dialApp, channel, SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB,
                    CONFLICT_SIMPLE_BUSINESS, CONFLICT_COMPLEX_BUSINESS, CONFLICT_REGISTERED_BUSINESS);
            // The absent-user handler passes eight complex codes, while this one passes five. The
            // busy and unconditional voice-mailbox forwarding codes and the complex clock code are
            // left out here, so they do not block do-not-disturb.
            if (res) {
                return R.stop("免打扰，业务注册鉴权失败");
            }

            // 开始注册
            DBTools.registerBusiness(dialApp, channel, SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB);
            // Like the absent-user register handler, this returns success once the conflict check
            // passes, without inspecting anything from the registration call.
            return R.success("免打扰业务注册成功");
        }

        // 不是此业务，处理结束
        return getNext().handle(dialApp, request, channel);
    }
}
