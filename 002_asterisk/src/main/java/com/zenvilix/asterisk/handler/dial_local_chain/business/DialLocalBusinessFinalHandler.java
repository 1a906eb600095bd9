/*
 * Ends the dial-local chain. It logs at debug level and returns success without touching the
 * channel, so the call continues in the dialplan after the AGI.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 最终处理器
 */
public class DialLocalBusinessFinalHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        // The highest priority among these handlers.
        return 999;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("Dial Local Business Final Handler");
        // Does not call getNext(), so nothing runs after this handler.
        return R.success();
    }
}
