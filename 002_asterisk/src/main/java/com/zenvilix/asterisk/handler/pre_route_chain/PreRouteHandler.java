/*
 * Base node of the pre-route chain. Each subclass checks or prepares the call, then either stops
 * with its own R or forwards the same PreRoute, request and channel to next.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class PreRouteHandler {
    /** Handler责任链的下一个节点*/
    protected PreRouteHandler next;

    /**
     * Each shown subclass returns a fixed number here: 1, 2, 49, 50 or 999.
     */
    public abstract int getPriority();

    /**
     * 处理当前节点，并按需交给下一个handler处理
     *
     * @throws AgiException
     */
    public abstract R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException;

    public PreRouteHandler getNext() {
        return next;
    }

    public void setNext(PreRouteHandler next) {
        this.next = next;
    }
}
