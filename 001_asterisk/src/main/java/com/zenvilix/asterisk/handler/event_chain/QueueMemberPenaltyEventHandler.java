/*
 * Chain link for queue member penalty changes: QueueMemberPenaltyEvent is logged at debug level
 * and consumed, and other events are delegated to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.QueueMemberPenaltyEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueMemberPenaltyEventHandler extends EventHandler {

    /**
     * The logger is named by getClass(), so log output carries this handler's own class name.
     */
    private final Logger LOGGER    = LoggerFactory.getLogger(this.getClass());

    private static final Gson   GSON      = new Gson();

    @Override
    public void handle(ManagerEvent event){
        if (event instanceof QueueMemberPenaltyEvent) {
            LOGGER.debug("Queue==============QueueMemberPenaltyEvent{}",event);
            return;
        }else {
            getNext().handle(event);
        }

    }
}
