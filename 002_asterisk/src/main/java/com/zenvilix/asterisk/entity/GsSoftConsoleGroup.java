/*
 * Holds one soft-console group record: group number, night-service and switchboard numbers, queue
 * waiting time, access prefix, internal and external numbers, busy, offline and all-quit policies,
 * and an access password. Unlike the entity classes here that are marked with @TableName, it
 * carries no MyBatis-Plus annotations; the table name appears only in its doc comment.
 */
package com.zenvilix.asterisk.entity;

import java.io.Serializable;

/**
* gs_soft_console_group
*/
public class GsSoftConsoleGroup implements Serializable {
    private Long id;

    /**
     * A Byte holds only -128 to 127, so a group number of 200 cannot be stored here, and casting
     * it would wrap to -56.
     */
    private Byte groupNumber;

    private String nightServiceNumber;

    private String switchboardNumber;

    /**
     * Also a Byte, so the queue waiting time is capped at 127, and null means no value.
     */
    private Byte queueWaitingTime;

    private String accessPrefix;

    private String internalNumber;

    private String externalNumber;

    private String busyPolicy;

    private String offlinePolicy;

    private String allQuitPolicy;

    /**
     * 设置口令  设置组接入密码。
     */
    private String password;

    /**
     * Fixed at 1, so Java serialization does not derive a version from the field layout. Declaring
     * it after the fields has no effect on it.
     */
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(Byte groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getNightServiceNumber() {
        return nightServiceNumber;
    }

    public void setNightServiceNumber(String nightServiceNumber) {
        this.nightServiceNumber = nightServiceNumber;
    }

    public String getSwitchboardNumber() {
        return switchboardNumber;
    }

    public void setSwitchboardNumber(String switchboardNumber) {
        this.switchboardNumber = switchboardNumber;
    }

    public Byte getQueueWaitingTime() {
        return queueWaitingTime;
    }

    public void setQueueWaitingTime(Byte queueWaitingTime) {
        this.queueWaitingTime = queueWaitingTime;
    }

    public String getAccessPrefix() {
        return accessPrefix;
    }

    public void setAccessPrefix(String accessPrefix) {
        this.accessPrefix = accessPrefix;
    }

    public String getInternalNumber() {
        return internalNumber;
    }

    public void setInternalNumber(String internalNumber) {
        this.internalNumber = internalNumber;
    }

    public String getExternalNumber() {
        return externalNumber;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public String getBusyPolicy() {
        return busyPolicy;
    }

    public void setBusyPolicy(String busyPolicy) {
        this.busyPolicy = busyPolicy;
    }

    public String getOfflinePolicy() {
        return offlinePolicy;
    }

    public void setOfflinePolicy(String offlinePolicy) {
        this.offlinePolicy = offlinePolicy;
    }

    public String getAllQuitPolicy() {
        return allQuitPolicy;
    }

    public void setAllQuitPolicy(String allQuitPolicy) {
        this.allQuitPolicy = allQuitPolicy;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is kept as the given string; nothing in this class transforms it.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
