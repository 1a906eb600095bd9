/*
 * Extends DialBase with the callee-side data for local dialing: the callee's registered
 * businesses, two forwarding service records, a list of businesses to ignore and the forward
 * conditions. Every field starts null. The setters store the given references without copying, so
 * a list the caller changes after setting it is changed here too.
 */
package com.zenvilix.asterisk.entity;

import java.util.List;

public class DialLocal extends DialBase {

    private List<String> calleeRegisteredBusinesses;

    private UmSipUserForwardingService umSipUserForwardingService;

    /**
     * Has no access modifier, so classes in this package can read or replace it directly without
     * the setter.
     */
    GlsForwardService glsForwardService;

    private List<String> ignoreBusiness;

    private List<UmSipUserCallForwardCondition> forwardConditions;

    public List<String> getCalleeRegisteredBusinesses() {
        return calleeRegisteredBusinesses;
    }

    public void setCalleeRegisteredBusinesses(List<String> calleeRegisteredBusinesses) {
        this.calleeRegisteredBusinesses = calleeRegisteredBusinesses;
    }

    public UmSipUserForwardingService getUmSipUserForwardingService() {
        return umSipUserForwardingService;
    }

    public void setUmSipUserForwardingService(UmSipUserForwardingService umSipUserForwardingService) {
        this.umSipUserForwardingService = umSipUserForwardingService;
    }

    public GlsForwardService getGlsForwardService() {
        return glsForwardService;
    }

    public void setGlsForwardService(GlsForwardService glsForwardService) {
        this.glsForwardService = glsForwardService;
    }

    public List<String> getIgnoreBusiness() {
        return ignoreBusiness;
    }

    public void setIgnoreBusiness(List<String> ignoreBusiness) {
        this.ignoreBusiness = ignoreBusiness;
    }

    public List<UmSipUserCallForwardCondition> getForwardConditions() {
        return forwardConditions;
    }

    public void setForwardConditions(List<UmSipUserCallForwardCondition> forwardConditions) {
        this.forwardConditions = forwardConditions;
    }

}
