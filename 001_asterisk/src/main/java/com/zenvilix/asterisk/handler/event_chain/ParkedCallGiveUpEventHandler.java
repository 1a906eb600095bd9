/*
 * Deletes the stored parking space when a parked caller hangs up, deriving the key exactly as the
 * parked-call handler does when saving it; other events go to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.utils.RedisUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.ParkedCallGiveUpEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParkedCallGiveUpEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public void handle(ManagerEvent event) {
    	if (event instanceof ParkedCallGiveUpEvent) {

    		ParkedCallGiveUpEvent parkedCallGiveUpEvent = (ParkedCallGiveUpEvent) event;
            String accountCode = StringUtils.isNotBlank(parkedCallGiveUpEvent.getParkeeConnectedLineNum())
            		? parkedCallGiveUpEvent.getParkeeConnectedLineNum() : parkedCallGiveUpEvent.getParkeeCallerIDNum();
            final String key = RedisUtils.genParkKey(accountCode);
            // The delete count is only logged: zero means no parking record existed for this
            // number, and nothing else changes.
            Long result = RedisUtils.jedisDelete(key);

            LOGGER.debug("呼叫驻留挂机，删除数据：accountCode=[{}], key=[{}], result=[{}]",accountCode, key, result);
    	}
    	else {
            getNext().handle(event);
        }
    	
    }
}
