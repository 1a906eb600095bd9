/*
 * Consumes conference talking events without touching Redis or the log. Other events are forwarded
 * down the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ConfbridgeTalkingEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfBridgeTalkingHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ConfbridgeTalkingEvent) {
            ConfbridgeTalkingEvent confbridgeTalkingEvent = (ConfbridgeTalkingEvent) event;
            // Reading the status has no effect on stored state, and returning here ends the
            // event's path through the chain.
            confbridgeTalkingEvent.getTalkingStatus();
        }else{
            getNext().handle(event);
        }
    }
}
