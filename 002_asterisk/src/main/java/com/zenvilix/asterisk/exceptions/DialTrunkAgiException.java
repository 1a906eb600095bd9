/*
 * A separate AgiException subtype, so this failure can be caught on its own; both constructors
 * only pass through to the parent.
 */
package com.zenvilix.asterisk.exceptions;

import org.asteriskjava.fastagi.AgiException;

public class DialTrunkAgiException extends AgiException {
    public DialTrunkAgiException(String message) {
        super(message);
    }

    public DialTrunkAgiException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
