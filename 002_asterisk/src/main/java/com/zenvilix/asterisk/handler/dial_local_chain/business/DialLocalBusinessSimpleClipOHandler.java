/*
 * Shows the real caller ID to callees who have the simple caller-ID restriction override business.
 * The caller ID number is set to the caller's number, and the name to the original caller ID name
 * when that is not blank. This overwrites whatever caller ID the channel holds at that moment,
 * such as anonymous values. Control always passes to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主叫号码显示限制逾越
 */
public class DialLocalBusinessSimpleClipOHandler extends DialLocalBusinessHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // 执行时机
        return 51;
    }

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        // 主叫号码显示限制逾越
        boolean callerRestriction = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CLIPO.getCode(), dialLocalBusiness.getCallee());
        if (callerRestriction) {
            LOGGER.debug("\u6267\u884cDial Local Business \u4e3b\u53eb\u53f7\u7801\u663e\u793a\u9650\u5236\u903e\u8d8a");
            // 通话号码设置为主叫号码
            agiChannel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), dialLocalBusiness.getCaller().getNumber());
            String callerIdName = agiChannel.getVariable(AgiChannelParamKeyEnum.ORIGINAL_CALLERID_NAME.getCode());
            // With a blank original name, the current name is kept, which may still be the
            // anonymous marker.
            if (StringUtils.isNotBlank(callerIdName)) {
                agiChannel.setVariable(AgiChannelParamKeyEnum.CALLERID_NAME.getCode(), callerIdName);
            }
        }
        return this.getNext().handle(dialLocalBusiness, request, agiChannel);
    }
}
