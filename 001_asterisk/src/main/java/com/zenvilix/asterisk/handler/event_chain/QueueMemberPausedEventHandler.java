/*
 * Handler chain link that stops QueueMemberPausedEvent after a debug log and forwards every other
 * ManagerEvent to the next handler through getNext().
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueMemberPausedEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueMemberPausedEvent) {
            LOGGER.debug("Queue==============QueueMemberPausedEvent{}",event);
            // Returning without calling getNext() keeps later handlers from ever seeing this event
            // type.
            return;
        }else {
            getNext().handle(event);
        }


    }
}
