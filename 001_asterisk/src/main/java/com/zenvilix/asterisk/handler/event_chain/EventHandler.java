/*
 * Base link of the chain. Each subclass handles its own event type and otherwise forwards the
 * event to next.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.ManagerEvent;

public abstract class EventHandler {
    protected EventHandler next;

    public abstract void handle(ManagerEvent event);

    public EventHandler getNext() {
        return next;
    }

    public void setNext(EventHandler next) {
        this.next = next;
    }

}
