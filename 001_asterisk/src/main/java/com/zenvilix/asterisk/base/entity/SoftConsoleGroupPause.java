/*
 * Serializable holder for a pause state: an interface name, a paused flag and a queue name, built
 * empty or from all three values.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

public class SoftConsoleGroupPause implements Serializable {

    private static final long serialVersionUID = 7414417004596208373L;

    private String iface;
    /**
     * Boolean, so paused may be null as well as true or false; unboxing it to boolean throws
     * NullPointerException when null.
     */
    private Boolean paused;
    private String queue;

    public SoftConsoleGroupPause() {
    }

    public SoftConsoleGroupPause(String iface, Boolean paused, String queue) {
        this.iface = iface;
        this.paused = paused;
        this.queue = queue;
    }

    public String getIface() {
        return iface;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }
}
