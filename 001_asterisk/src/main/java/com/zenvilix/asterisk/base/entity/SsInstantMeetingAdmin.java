/*
 * Serializable holder tying a meeting id to its initiator and admin, all three as strings.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

public class SsInstantMeetingAdmin implements Serializable {

    private static final long serialVersionUID = -6619953057117259295L;
    private String initiator;

    private String admin;

    private String meetingId;

    /**
     * The only constructor takes initiator, admin and meetingId in that order. With no no-argument
     * constructor, code that creates objects through one cannot instantiate this type.
     */
    public SsInstantMeetingAdmin(String initiator, String admin, String meetingId) {
        this.initiator = initiator;
        this.admin = admin;
        this.meetingId = meetingId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}
