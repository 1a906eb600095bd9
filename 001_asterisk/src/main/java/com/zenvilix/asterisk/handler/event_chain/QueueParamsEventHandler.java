/*
 * Chain link that absorbs QueueParamsEvent after a debug log and forwards all other Manager events
 * to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueParamsEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueParamsEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueParamsEvent) {
            LOGGER.debug("Queue==============QueueParamsEvent{}",event);
            // Stopping here means no later link in the chain receives a QueueParamsEvent.
            return;
        }else {
            getNext().handle(event);
        }

    }
}
