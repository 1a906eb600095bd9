/*
 * Consumes hold events so they stop here; every other event is handed to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import org.asteriskjava.manager.event.HoldEvent;
import org.asteriskjava.manager.event.ManagerEvent;

public class HoldEventHandler extends EventHandler {
  @Override public void handle(ManagerEvent event) {
    if (event instanceof HoldEvent) {
      // hold events are consumed without further handling
    } else {
      getNext().handle(event);
    }
  }

}
