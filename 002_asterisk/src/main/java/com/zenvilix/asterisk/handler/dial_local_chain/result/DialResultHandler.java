/*
 * Base node of the dial-result chain. Each subclass handles the dial outcome, returns an R, and
 * may pass the same three arguments on to next. getPriority supplies the key that the chain
 * builder sorts nodes by.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class DialResultHandler {

    protected DialResultHandler next;

    public abstract R handle(DialResult dialResult,
                             AgiRequest req,
                             AgiChannel cha)
            throws AgiException;

    public abstract int getPriority();

    public DialResultHandler getNext() {
        return this.next;
    }

    public void setNext(DialResultHandler next) {
        this.next = next;
    }
}
