/*
 * Consumes dial events with no action, so they stop here. Every other event is passed to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.DialEvent;
import org.asteriskjava.manager.event.ManagerEvent;

public class DialEventHandler extends EventHandler {

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof DialEvent) {
        } else {
            getNext().handle(event);
        }
    }
}
