/*
 * Consumes QueueStatusCompleteEvent with a debug log and passes every other ManagerEvent on to the
 * next handler in the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueStatusCompleteEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueStatusCompleteEventHandler extends EventHandler {

    /**
     * Per-instance logger named by the runtime class, so log lines show this handler's name.
     */
    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueStatusCompleteEvent) {
            LOGGER.debug("Queue==============QueueStatusCompleteEvent{}",event);
            return;
        }else {
            getNext().handle(event);
        }

    }
}
