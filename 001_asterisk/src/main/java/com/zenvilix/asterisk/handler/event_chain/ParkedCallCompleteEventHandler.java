/*
 * Logs the event that ends a parked-calls listing at debug level and ends its handling there;
 * every other event type is forwarded to the next handler in the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.ParkedCallsCompleteEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParkedCallCompleteEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public void handle(ManagerEvent event) {
    	if (event instanceof ParkedCallsCompleteEvent) {

            ParkedCallsCompleteEvent parkedCallsCompleteEvent = (ParkedCallsCompleteEvent) event;

            LOGGER.debug("ParkedCallsCompleteEvent=====event=[{}]", parkedCallsCompleteEvent);
    	}
    	else {
            getNext().handle(event);
        }
    }
}
