/*
 * Base of a chain of responsibility for local-call business rules: each handler either returns its
 * own result or passes the same business, request and channel to next. next must be set before
 * handle is reached on any path that delegates.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class DialLocalBusinessHandler {

    /**
     * 责任链
     */
    protected DialLocalBusinessHandler next;

    public abstract int getPriority();

    public abstract R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException;


    public DialLocalBusinessHandler getNext() {
        return next;
    }

    public void setNext(DialLocalBusinessHandler next) {
        this.next = next;
    }
}
