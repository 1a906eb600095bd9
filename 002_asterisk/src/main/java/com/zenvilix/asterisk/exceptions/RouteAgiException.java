/*
 * A separate AgiException subtype, so this failure can be caught separately; both constructors
 * only pass through to the parent.
 */
package com.zenvilix.asterisk.exceptions;

import org.asteriskjava.fastagi.AgiException;

public class RouteAgiException extends AgiException {
    public RouteAgiException(String message) {
        super(message);
    }

    public RouteAgiException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
