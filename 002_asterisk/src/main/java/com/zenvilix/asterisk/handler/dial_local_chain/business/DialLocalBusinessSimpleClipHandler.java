/*
 * Hides the caller's identity from callees who lack the simple caller-ID display business. It does
 * this by writing the anonymous marker into both the channel's caller ID number and name. Callees
 * with the business receive the caller ID unchanged. The handler never stops the chain and always
 * hands the call to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主叫号码显示设置
 *
 */
public class DialLocalBusinessSimpleClipHandler extends DialLocalBusinessHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // 执行时机
        return 50;
    }

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        LOGGER.debug("\u6267\u884cDial Local Business\u4e3b\u53eb\u53f7\u7801\u663e\u793a\u5904\u7406\u5668");
        // 主叫号码显示设置
        // 被叫未开通主叫号码显示，则主叫号码和名称设置为匿名
        boolean extenPresentation = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CLIP.getCode(), dialLocalBusiness.getCallee());
        // Without the business, both fields are overwritten so that neither the number nor the
        // name reaches the callee's display.
        if (!extenPresentation) {
            agiChannel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), AgiChannelParamValueEnum.ANONYMOUS.getCode());
            agiChannel.setVariable(AgiChannelParamKeyEnum.CALLERID_NAME.getCode(), AgiChannelParamValueEnum.ANONYMOUS.getCode());
        }
        // The anonymous values stay on the channel for the handlers that follow.
        return this.getNext().handle(dialLocalBusiness, request, agiChannel);
    }
}
