/*
 * Registers the absent-user service for the caller when the route's business key is the
 * absent-user register code, and otherwise hands the call to the next handler in the chain. Before
 * registering, it passes three code lists to RightUtils.businessConflict: one simple service,
 * eight complex services and one registered service that clash with absent user. A true result
 * stops the chain with R.stop and nothing is written. A false result lets DBTools.registerBusiness
 * record the service, and the handler returns success.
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
 * 缺席用户业务注册
 *
 */
public class DialAppSimpleAbsentUserRegisterHandler extends DialAppHandler {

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
            SipUserBusinessEnum.COMPLEX_FORWARDING_ON_BUSY_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_FORWARDING_UNCONDITIONAL_VOICE_MAILBOX.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY.getCode(),
            SipUserBusinessEnum.COMPLEX_COMPLEX_CLOCK.getCode(),
    };

    // 会被冲突的注册功能业务
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
    };

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        // The decision rests only on the route result's business key, so this handler does nothing
        // with the channel unless that key matches.
        if (SipUserBusinessEnum.SIMPLE_ABSENT_USER_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {

            LOGGER.debug("缺席用户注册, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 检查权限
            boolean res = RightUtils.businessConflict(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABSENT_USER,
                    CONFLICT_SIMPLE_BUSINESS, CONFLICT_COMPLEX_BUSINESS, CONFLICT_REGISTERED_BUSINESS);
            // The do-not-disturb register handler lists absent user as its own registered
            // conflict, so the two services exclude each other in both directions.
            if (res) {
                return R.stop("缺席用户，业务注册鉴权失败");
            }

            // 开始注册
            DBTools.registerBusiness(dialApp, channel, SipUserBusinessEnum.SIMPLE_ABSENT_USER);
            return R.success("缺席用户，业务注册成功");
        }

        // 不是此业务，处理结束
        return getNext().handle(dialApp, request, channel);
    }
}
