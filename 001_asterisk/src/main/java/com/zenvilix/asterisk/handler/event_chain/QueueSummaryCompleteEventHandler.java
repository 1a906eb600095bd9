/*
 * Chain link for QueueSummaryCompleteEvent: it is logged at debug level and consumed, while other
 * events go to the next handler through getNext().
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueSummaryCompleteEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueSummaryCompleteEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueSummaryCompleteEvent) {
            // Debug level only; the event's toString follows the type name with no separator.
            LOGGER.debug("Queue==============QueueSummaryCompleteEvent{}",event);
            return;
        }else {
            getNext().handle(event);
        }

    }
}
