/*
 * Consumes QueueMemberRemovedEvent with only a debug log, and hands any other event to the next
 * handler in the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueMemberRemovedEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){
        if (event instanceof QueueMemberRemovedEvent) {
            // The {} placeholder appends the event's toString right after the type name, with no
            // separator.
            LOGGER.debug("Queue==============QueueMemberRemovedEvent{}",event);
            return;
        }else {
            getNext().handle(event);
        }


    }
}
