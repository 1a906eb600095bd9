/*
 * Registers the simple call-waiting service for the caller after checking for conflicting
 * services. handle acts only on the SIMPLE_CALL_WAITING_REGISTER business key. It passes three
 * conflict lists to RightUtils.businessConflict and stops the chain when that returns true.
 * Otherwise it hands the registration to DBTools.registerBusiness and returns success. Other keys
 * are passed to the next handler.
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
 * 呼叫等待开通
 */
public class DialAppCallWaitingRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(com.zenvilix.asterisk.handler.dial_app_chain.DialAppCallWaitingRegisterHandler.class);

    // 简单业务中不允许的
    private final String[] CONFLICT_SIMPLE_BUSINESS = new String[]{
    };
    // 复杂业务不允许的
    private final String[] CONFLICT_COMPLEX_BUSINESS = new String[]{
            SipUserBusinessEnum.COMPLEX_HOT_LINE_IMMEDIATELY.getCode(), // 热线号码立呼
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode() // 办公助理
    };
    // 注册表中不允许的
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[]{
    };


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if(SipUserBusinessEnum.SIMPLE_CALL_WAITING_REGISTER.getCode().equals(dialApp.getRouteResult().getBusinessKey())){
            LOGGER.debug("注册呼叫等待, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // The simple and registered conflict lists are empty. Only the hot-line immediate-call
            // and secretary-desk complex services are listed as conflicts.
            boolean res = RightUtils.businessConflict(dialApp, channel, SipUserBusinessEnum.SIMPLE_CALL_WAITING,
                    CONFLICT_SIMPLE_BUSINESS, CONFLICT_COMPLEX_BUSINESS, CONFLICT_REGISTERED_BUSINESS);
            if(res) {
                // 结束执行
                return R.stop("呼叫等待，业务注册鉴权失败");
            }

            // 开通呼叫等待业务
            DBTools.registerBusiness(dialApp, channel, SipUserBusinessEnum.SIMPLE_CALL_WAITING);
            // This handler plays no prompt itself; the channel is handed to
            // RightUtils.businessConflict and DBTools.registerBusiness instead.
            return R.success("呼叫等待，业务注册成功");
        }

        return getNext().handle(dialApp, request, channel);
    }
}
