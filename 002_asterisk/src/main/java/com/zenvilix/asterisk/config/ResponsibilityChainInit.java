/*
 * Holds one instance of each of seven handler chains in static fields and sends each call stage to
 * its matching chain. The chains are built by init, which must run before any handler method;
 * until then every field is null and each handler method throws a NullPointerException. Each
 * handler method is a one-line delegation: it passes the stage entity with the FastAGI request and
 * channel to its chain and returns whatever that chain's handle returns.
 */
package com.zenvilix.asterisk.config;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.handler.before_route_chain.BeforeRouteResponsibilityChain;
import com.zenvilix.asterisk.handler.dial_app_chain.DialAppResponsibilityChain;
import com.zenvilix.asterisk.handler.dial_local_chain.business.DialLocalBusinessResponsibilityChain;
import com.zenvilix.asterisk.handler.dial_local_chain.option.DialLocalOptionResponsibilityChain;
import com.zenvilix.asterisk.handler.dial_local_chain.result.DialResultResponsibilityChain;
import com.zenvilix.asterisk.handler.pre_route_chain.PreRouteResponsibilityChain;
import com.zenvilix.asterisk.handler.route_chain.RouteResponsibilityChain;

import java.lang.reflect.InvocationTargetException;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public class ResponsibilityChainInit {

    /**
     * Static, so the one chain built by init is shared by every call on every thread.
     */
    private static DialAppResponsibilityChain dialAppResponsibilityChain;

    private static DialLocalOptionResponsibilityChain dialLocalOptionResponsibilityChain;

    private static DialLocalBusinessResponsibilityChain dialLocalBusinessResponsibilityChain;

    private static PreRouteResponsibilityChain preRouteResponsibilityChain;

    private static RouteResponsibilityChain routeResponsibilityChain;

    private static BeforeRouteResponsibilityChain beforeRouteResponsibilityChain;

    private static DialResultResponsibilityChain afterDialResponsibilityChain;

    /**
     * Private, so the class is used only through its static methods.
     */
    private ResponsibilityChainInit() {
    }

    /**
     * Each field is assigned before its chain's init runs. Nothing is caught, so if an init
     * throws, that field keeps a chain that was never initialised, and the fields later in this
     * sequence keep their earlier values, which are null on the first run. A second call replaces
     * every chain with a new one.
     */
    public static void init() throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
        dialAppResponsibilityChain = new DialAppResponsibilityChain();
        dialAppResponsibilityChain.init();
        dialLocalOptionResponsibilityChain = new DialLocalOptionResponsibilityChain();
        dialLocalOptionResponsibilityChain.init();
        dialLocalBusinessResponsibilityChain = new DialLocalBusinessResponsibilityChain();
        dialLocalBusinessResponsibilityChain.init();
        preRouteResponsibilityChain = new PreRouteResponsibilityChain();
        preRouteResponsibilityChain.init();
        routeResponsibilityChain = new RouteResponsibilityChain();
        routeResponsibilityChain.init();
        // The DialResult chain lives in the field named afterDialResponsibilityChain and is
        // reached through afterDial.
        afterDialResponsibilityChain = new DialResultResponsibilityChain();
        afterDialResponsibilityChain.init();
        beforeRouteResponsibilityChain = new BeforeRouteResponsibilityChain();
        beforeRouteResponsibilityChain.init();
    }

    /**
     * Any AgiException from the chain reaches the caller unchanged.
     */
    public static R dialAppHandle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        return dialAppResponsibilityChain.handle(dialApp, request, channel);
    }

    public static R dialLocalOptionHandle(DialLocalOption dialLocalOption, AgiRequest request, AgiChannel channel) throws AgiException {
        return dialLocalOptionResponsibilityChain.handle(dialLocalOption, request, channel);
    }

    public static R dialLocalBusinessHandle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel channel) throws AgiException {
        return dialLocalBusinessResponsibilityChain.handle(dialLocalBusiness, request, channel);
    }

    public static R preRoute(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        return preRouteResponsibilityChain.handle(preRoute, request, channel);
    }

    /**
     * route and beforeRoute both take a Route but hand it to two different chains.
     */
    public static R route(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        return routeResponsibilityChain.handle(route, request, channel);
    }

    public static R afterDial(DialResult dialResult, AgiRequest request, AgiChannel channel) throws AgiException {
        return afterDialResponsibilityChain.handle(dialResult, request, channel);
    }

    public static R beforeRoute(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        return beforeRouteResponsibilityChain.handle(route, request, channel);
    }
}
