/*
 * Handler chain link that debug-logs and consumes QueueSummaryEvent and delegates every other
 * event to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueSummaryEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueSummaryEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueSummaryEvent) {
            LOGGER.debug("Queue==============QueueSummaryEvent{}",event);
            return;
        }else {
            // Each link either consumes an event or forwards it, so other event types rely on
            // getNext() returning a handler.
            getNext().handle(event);
        }

    }
}
