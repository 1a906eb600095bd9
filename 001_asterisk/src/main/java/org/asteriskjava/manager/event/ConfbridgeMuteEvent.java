package org.asteriskjava.manager.event;

/**
 * A ConfbridgeMuteEvent is triggered when a participant of a ConfBridge conference is muted.
 * <p>
 * Being in this package, asterisk-java's event builder finds it by its class name and builds it
 * from the AMI event "ConfbridgeMute".
 */
public class ConfbridgeMuteEvent extends AbstractConfbridgeEvent {
    private static final long serialVersionUID = 1L;

    public ConfbridgeMuteEvent(Object source) {
        super(source);
    }
}
