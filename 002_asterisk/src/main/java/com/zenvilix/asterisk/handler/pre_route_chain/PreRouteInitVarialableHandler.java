/*
 * Seeds channel variables before routing. It copies the callee_num request parameter into
 * USCALE_CALLEE, sets AFTER_CALLER and AFTER_CALLEE to the ignore value, then forwards to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreRouteInitVarialableHandler extends PreRouteHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("设置初始化参数");
        String calleeNum = request.getParameter(AgiChannelParamKeyEnum.CALLEE_NUM.getCode());
        // An empty callee number is only logged. USCALE_CALLEE is still set to that empty value,
        // and the chain continues.
        if (ObjectUtils.isEmpty(calleeNum)) {
            LOGGER.error("设置初始化参数，参数不合法：calleeNum=[{}]", calleeNum);
        }

        LOGGER.debug("初始化参数，传入参数callee_num：[{}]", calleeNum);
        channel.setVariable(AgiChannelParamKeyEnum.USCALE_CALLEE.getCode(), calleeNum);

        // Both after-call variables are reset to the ignore value on each pass, whatever they held
        // before.
        channel.setVariable(AgiChannelParamKeyEnum.AFTER_CALLER.getCode(),
                AgiChannelParamValueEnum.AFTER_CALL_IGNORE.getCode());
        channel.setVariable(AgiChannelParamKeyEnum.AFTER_CALLEE.getCode(),
                AgiChannelParamValueEnum.AFTER_CALL_IGNORE.getCode());

        return getNext().handle(preRoute, request, channel);
    }
}
