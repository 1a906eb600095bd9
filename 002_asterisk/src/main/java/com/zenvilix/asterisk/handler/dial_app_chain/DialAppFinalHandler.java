/*
 * Logs that no handler matched and returns an error result without calling getNext, which lets it
 * stand as the end of a chain.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppFinalHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.error("Dial App未匹配到处理器，执行失败");
        return R.error("未匹配到处理器，执行失败");
    }
}
