/*
 * Handles the register ring-back-tone key in the dial chain. When the routed business key equals
 * REGISTER_RTB, it runs businessConflict for EXTERNAL_RBT and, if that passes, registers
 * EXTERNAL_RBT for the caller through DBTools. Any other key goes unchanged to the next handler.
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
 * 彩铃-注册铃音业务
 *
 */
public class DialAppRtbRegisterHandler extends DialAppHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppRtbRegisterHandler.class);

    // 业务冲突的简单业务和复杂业务
    private final String[] CONFLICT_SIMPLE_BUSINESS = new String[0];
    /**
     * Along with the registered-business array below, these arrays are empty, so businessConflict
     * gets no simple, complex or registered codes from this handler.
     */
    private final String[] CONFLICT_COMPLEX_BUSINESS = new String[0];

    // 业务冲突的已注册
    private final String[] CONFLICT_REGISTERED_BUSINESS = new String[0];

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 1、判断是否是拨打的是已注册业务，是："注册彩铃"判断执行判断
        if (SipUserBusinessEnum.REGISTER_RTB.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("注册彩铃, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 2、冲突的用户业务验证
            boolean res = RightUtils.businessConflict(dialApp, channel, SipUserBusinessEnum.EXTERNAL_RBT, CONFLICT_SIMPLE_BUSINESS, CONFLICT_COMPLEX_BUSINESS, CONFLICT_REGISTERED_BUSINESS);
            // A true result from businessConflict ends the chain here, with no registration
            // written and no prompt played by this handler.
            if (res) {
                return R.stop("注册彩铃，业务注册鉴权失败");
            }

            // 注册
            DBTools.registerBusiness(dialApp, channel, SipUserBusinessEnum.EXTERNAL_RBT);
            return R.success("注册彩铃，业务注册成功");
        }

        // 继续下一个
        return this.getNext().handle(dialApp, request, channel);
    }

}
