/*
 * Logs the conference name when a conference starts and consumes the event. Any other event goes
 * to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ConfbridgeStartEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfBridgeStartHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ConfbridgeStartEvent) {
            ConfbridgeStartEvent confbridgeStartEvent = (ConfbridgeStartEvent) event;
            String conference = confbridgeStartEvent.getConference();
            // The start event stops here, so no later handler in the chain ever sees it.
            LOGGER.debug("会议开始ConfBridgeStart：privilege=[{}]", conference);
        }else{
            getNext().handle(event);
        }


    }
}
