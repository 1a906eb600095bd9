/*
 * Logs queue entry events at debug level and ends their handling there, with no Redis or database
 * work; any other event type is handed to the next handler in the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueEntryEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueEntryEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static Gson GSON = new Gson();

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof QueueEntryEvent) {
            LOGGER.debug("Queue==============QueueEntryEvent{}", event);
        } else {
            getNext().handle(event);
        }
    }
}
