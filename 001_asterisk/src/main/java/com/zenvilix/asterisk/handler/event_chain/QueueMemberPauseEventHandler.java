/*
 * Passes Asterisk Manager events along a handler chain: a QueueMemberPauseEvent is logged at debug
 * level and stops here, and any other event goes on to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueMemberPauseEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueMemberPauseEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueMemberPauseEvent) {
            LOGGER.debug("Queue==============QueueMemberPauseEvent{}",event);
            return;
        }else {
            // getNext() must return a handler for any event type other than this one.
            getNext().handle(event);
        }

    }
}
