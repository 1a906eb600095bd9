/*
 * Hides the caller's identity. When the caller has the simple CLIR business enabled, both
 * CALLERID_NUM and CALLERID_NAME on the channel are set to the ANONYMOUS value. The call then
 * continues to the next handler either way.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主叫号码显示限制：
 * 主叫开通号码显示限制业务时，将主叫号码和主叫名称设置为ANONYMOUS
 */
public class PreRouteCallerRestrictionHandler extends PreRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行PreRoute 主叫号码显示限制");
        SipUserMapper.UmSipUser caller = preRoute.getCaller();
        // A missing caller is only logged. The handler does not return here, so the business check
        // below still receives the empty caller.
        if (ObjectUtils.isEmpty(caller)) {
            LOGGER.error("PreRoute 主叫号码显示限制，未获取到主叫用户：caller=[{}]", caller);
        }
        boolean callerRestriction = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CLIR.getCode(), caller);
        if (callerRestriction) {
            // The original number is logged before CALLERID_NUM is overwritten, because the
            // channel no longer shows it afterwards.
            LOGGER.error("主叫号码显示设置为ANONYMOUS，原号码 = [{}]", caller.getNumber());
            channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), AgiChannelParamValueEnum.ANONYMOUS.getCode());
            channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NAME.getCode(), AgiChannelParamValueEnum.ANONYMOUS.getCode());
        }
        return getNext().handle(preRoute, request, channel);
    }
}
