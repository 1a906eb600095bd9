/*
 * Carries the state for the dial-app stage: a route result required by the only constructor, the
 * caller's registered businesses, and the caller and callee it inherits.
 */
package com.zenvilix.asterisk.entity;

import java.util.List;

public class DialApp extends DialBase {

    private RouteResult routeResult;
    /**
     * Null until the setter runs; the setter keeps the given list itself, not a copy.
     */
    private List<String> callerRegisteredBusinesses;

    public DialApp(RouteResult routeResult) {
        this.routeResult = routeResult;
    }

    public RouteResult getRouteResult() {
        return routeResult;
    }

    public void setRouteResult(RouteResult routeResult) {
        this.routeResult = routeResult;
    }

    public List<String> getCallerRegisteredBusinesses() {
        return callerRegisteredBusinesses;
    }

    public void setCallerRegisteredBusinesses(List<String> callerRegisteredBusinesses) {
        this.callerRegisteredBusinesses = callerRegisteredBusinesses;
    }

}
