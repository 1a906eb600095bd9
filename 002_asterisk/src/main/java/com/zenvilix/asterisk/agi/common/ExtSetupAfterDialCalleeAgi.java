/*
 * Callee after-dial FastAGI hook that only writes a debug log line when invoked. It reads nothing
 * from the request or channel and leaves channel state unchanged.
 */
package com.zenvilix.asterisk.agi.common;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 被叫拨号之后
 *
 */
public class ExtSetupAfterDialCalleeAgi extends BaseAgiScript {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行AfterDialCallee");
    }
}
