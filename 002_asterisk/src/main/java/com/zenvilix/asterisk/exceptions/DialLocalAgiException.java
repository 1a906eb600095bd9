/*
 * A separate AgiException subtype, so this failure can be caught on its own; both constructors
 * only pass through to the parent.
 */
package com.zenvilix.asterisk.exceptions;

import org.asteriskjava.fastagi.AgiException;

public class DialLocalAgiException extends AgiException {
    public DialLocalAgiException(String message) {
        super(message);
    }

    public DialLocalAgiException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
