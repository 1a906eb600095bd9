/*
 * Handler chain link: QueueMemberStatusEvent is debug-logged and stops here, and every other event
 * is forwarded via getNext().
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueMemberStatusEventHandler extends EventHandler {

    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){

        if (event instanceof QueueMemberStatusEvent) {
            LOGGER.debug("Queue==============QueueMemberStatusEvent{}",event);
            return;
        }else {
            // Other event types depend on a next handler being set; if getNext() returned null,
            // this call would throw NullPointerException.
            getNext().handle(event);
        }

    }
}
