/*
 * Stores the parking space of a newly parked call in Redis under a key derived from the parked
 * party's number, so the give-up and timeout handlers can delete it later; other events are passed
 * on.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.utils.RedisUtils;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.ParkedCallEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParkedCallEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public void handle(ManagerEvent event) {
    	if (event instanceof ParkedCallEvent) {

            ParkedCallEvent parkedCallEvent = (ParkedCallEvent) event;
            String spaceNumber = parkedCallEvent.getParkingSpace();
            // Prefers the connected line number and falls back to the caller ID number when it is
            // blank; the give-up and timeout handlers make the same choice, so their keys match
            // the one saved here.
            String accountCode = StringUtils.isNotBlank(parkedCallEvent.getParkeeConnectedLineNum())
    				? parkedCallEvent.getParkeeConnectedLineNum() : parkedCallEvent.getParkeeCallerIDNum();
            final String key = RedisUtils.genParkKey(accountCode);
            RedisUtils.jedisSaveOrUpdate(key, spaceNumber);

            LOGGER.debug("呼叫驻留，保存驻留数据：accountCode=[{}], key=[{}], spaceNumber=[{}]",accountCode,key, spaceNumber);
    	}
    	else {
            getNext().handle(event);
        }
    }
}
