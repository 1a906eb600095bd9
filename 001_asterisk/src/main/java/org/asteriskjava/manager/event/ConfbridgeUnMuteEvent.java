package org.asteriskjava.manager.event;

/**
 * A ConfbridgeUnMuteEvent is triggered when a participant of a ConfBridge conference is unmuted.
 * <p>
 * Being in this package, asterisk-java's event builder finds it by its class name and builds it
 * from the AMI event "ConfbridgeUnmute" (event names are matched without regard to case).
 */
public class ConfbridgeUnMuteEvent extends AbstractConfbridgeEvent {
    private static final long serialVersionUID = 1L;

    public ConfbridgeUnMuteEvent(Object source) {
        super(source);
    }
}
