/*
 * Abstract link of the route chain: each subclass either handles the call itself or forwards it to
 * the handler stored in next, which the chain setup assigns with setNext.
 */
package com.zenvilix.asterisk.handler.route_chain;

import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class RouteHandler {
	protected RouteHandler next;

	public abstract R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException;

	public RouteHandler getNext() {
		return next;
	}

	public void setNext(RouteHandler next) {
		this.next = next;
	}

}
