/*
 * Carries a peer domain, office route, protocol type and call limit as a plain value object with
 * no table mapping or checks.
 */
package com.zenvilix.asterisk.entity;

public class TmConfigVo {

    private String peerDomain;
    /**
     * Spelled with a capital ID, so the bean property is officeRouteID, not officeRouteId as in
     * the entity classes.
     */
    private String officeRouteID;
    private String protocolType;
    /**
     * Integer, so an unset limit reads back as null rather than 0.
     */
    private Integer maxRestrictedCalls;


    public String getPeerDomain() {
        return peerDomain;
    }

    public void setPeerDomain(String peerDomain) {
        this.peerDomain = peerDomain;
    }

    public String getOfficeRouteID() {
        return officeRouteID;
    }

    public void setOfficeRouteID(String officeRouteID) {
        this.officeRouteID = officeRouteID;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public Integer getMaxRestrictedCalls() {
        return maxRestrictedCalls;
    }

    public void setMaxRestrictedCalls(Integer maxRestrictedCalls) {
        this.maxRestrictedCalls = maxRestrictedCalls;
    }
}
