/*
 * Chain link that silently consumes UnholdEvent, with no logging or other action, and forwards
 * every other Manager event to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.UnholdEvent;

public class UnHoldEventHandler extends EventHandler{

    @Override
    public void handle(ManagerEvent event) {

        if (event instanceof UnholdEvent) {

            return;
        }else {
            getNext().handle(event);
        }

    }
}
