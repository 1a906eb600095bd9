/*
 * Holds one device's call forwarding settings for four cases: unconditional, no reply, busy and
 * offline. Each case carries a priority, three voice mailbox values (within the user's rights,
 * service enabled, and the configured mailboxes) and three matching values for forwarding to
 * another number. Only the no-reply case adds two wait times, kept as Integers. Values pass in and
 * out through paired accessors with no checks or conversion. The one piece of logic,
 * hasVoiceMailboxRight, reads the four voice mailbox right fields together and reports whether any
 * of them holds the text "on".
 */
package com.zenvilix.asterisk.entity;

import org.apache.commons.lang3.StringUtils;

/**
 * SIP用户呼叫转移服务
 */
public class UmSipUserForwardingService {

    /**id*/
    private Long id;

    /**所属device_id */
    private String deviceId;

    /**无条件转移优先级*/
    private String forwardingUnconditionalPriority;

    /**无条件转移已配置语音信箱且在用户权限内(包括开通和关闭)*/
    private String forwardingUnconditionalVoiceMailboxRight;

    /**无条件转移已配置语音信箱且开通语音信箱业务了*/
    private String forwardingUnconditionalVoiceMailboxService;

    /**无条件转移语音信箱配置的所有语音信箱（包括开通语音信箱业务和未开通语音信箱业务）*/
    private String forwardingUnconditionalVoiceMailboxNumber;

    /**无条件转移已配置改号且在用户权限内(包括开通和关闭)*/
    private String forwardingUnconditionalNumberRight;

    /**无条件转移已配置改号已开通业务*/
    private String forwardingUnconditionalNumberService;

    /**无条件转移配置的所有改号信息（包括开通和未开通）*/
    private String forwardingUnconditionalForwardingNumber;

    /**无人应答转移优先级*/
    private String forwardingOnNoReplyPriority;

    /**无人应答转移已配置语音信箱且在用户权限内(包括开通和关闭)*/
    private String forwardingOnNoReplyVoiceMailboxRight;

    /**无人应答转移已配置语音信箱且开通语音信箱业务了*/
    private String forwardingOnNoReplyVoiceMailboxService;

    /**无人应答转移语音信箱配置的所有语音信箱（包括开通语音信箱业务和未开通语音信箱业务）*/
    private String forwardingOnNoReplyVoiceMailboxNumber;

    /**转语音信箱等待时间*/
    private Integer forwardingOnNoReplyVoiceMailboxWaitTime;

    /**无人应答转移已配置改号且在用户权限内(包括开通和关闭)*/
    private String forwardingOnNoReplyNumberRight;

    /**无人应答转移已配置改号且已开通业务*/
    private String forwardingOnNoReplyNumberService;

    /**无人应答转移改号配置的所有改号信息（包括开通和未开通）*/
    private String forwardingOnNoReplyForwardingNumber;

    /**转改号等待时间*/
    private Integer forwardingOnNoReplyNumberWaitTime;

    /**用户示忙转移优先级*/
    private String forwardingOnBusyPriority;

    /**用户示忙转移已配置语音信箱且在用户权限内(包括开通和关闭)*/
    private String forwardingOnBusyVoiceMailboxRight;

    /**用户示忙转移已配置语音信箱且开通语音信箱业务了*/
    private String forwardingOnBusyVoiceMailboxService;

    /**用户示忙转移语音信箱配置的所有语音信箱（包括开通语音信箱业务和未开通语音信箱业务）*/
    private String forwardingOnBusyVoiceMailboxNumber;

    /**用户示忙转移已配置改号且在用户权限内(包括开通和关闭)*/
    private String forwardingOnBusyNumberRight;

    /**用户示忙转移已配置改号且已开通业务*/
    private String forwardingOnBusyNumberService;

    /**用户示忙转移改号配置的所有改号信息（包括开通和未开通）*/
    private String forwardingOnBusyForwardingNumber;

    /**业务设置用来转移已配置用户不在线转移优先级*/
    private String forwardingOfflinePriority;

    /**同上，已配置语音信箱且在用户权限内(包括开通和关闭)*/
    private String forwardingOfflineVoiceMailboxRight;

    /**同上，已配置语音信箱且开通语音信箱业务了*/
    private String forwardingOfflineVoiceMailboxService;

    /**同上，语音信箱配置的所有语音信箱（包括开通语音信箱业务和未开通语音信箱业务）*/
    private String forwardingOfflineVoiceMailboxNumber;

    /**同上，已配置改号且在用户权限内(包括开通和关闭)*/
    private String forwardingOfflineNumberRight;

    /**同上，已配置改号且已开通业务*/
    private String forwardingOfflineNumberService;

    /**同上，改号配置的所有改号信息（包括开通和未开通）*/
    private String forwardingOfflineForwardingNumber;

    /**
     * Leaves every field null; on an instance built here and not yet filled, hasVoiceMailboxRight
     * returns false because no right field holds "on".
     */
    public UmSipUserForwardingService() {
    }

    /**
     * Identifier as a Long wrapper, so it stays null until set; callers unboxing it to a long
     * would throw on null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The device these settings belong to, kept as a String exactly as given; nothing here parses
     * or validates it.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * First of four groups laid out the same way: a priority, then the voice mailbox right,
     * service and number values, then the forwarding-number right, service and number values. The
     * no-reply, busy and offline groups below repeat this order, and the no-reply group adds two
     * wait times. Priority is text and is not parsed here, so any numeric meaning is up to the
     * code reading it.
     */
    public String getForwardingUnconditionalPriority() {
        return forwardingUnconditionalPriority;
    }

    public void setForwardingUnconditionalPriority(String forwardingUnconditionalPriority) {
        this.forwardingUnconditionalPriority = forwardingUnconditionalPriority;
    }

    /**
     * One of the four values read by hasVoiceMailboxRight; only the exact lowercase text "on"
     * counts there, so "ON", " on " or null all mean no right.
     */
    public String getForwardingUnconditionalVoiceMailboxRight() {
        return forwardingUnconditionalVoiceMailboxRight;
    }

    /**
     * Stored as given; a caller that means enabled must store exactly "on", or
     * hasVoiceMailboxRight will not see it.
     */
    public void setForwardingUnconditionalVoiceMailboxRight(String forwardingUnconditionalVoiceMailboxRight) {
        this.forwardingUnconditionalVoiceMailboxRight = forwardingUnconditionalVoiceMailboxRight;
    }

    public String getForwardingUnconditionalVoiceMailboxService() {
        return forwardingUnconditionalVoiceMailboxService;
    }

    public void setForwardingUnconditionalVoiceMailboxService(String forwardingUnconditionalVoiceMailboxService) {
        this.forwardingUnconditionalVoiceMailboxService = forwardingUnconditionalVoiceMailboxService;
    }

    /**
     * One String for every configured mailbox, enabled or not; this class never splits or parses
     * it, so the format of several entries is set by whoever writes it.
     */
    public String getForwardingUnconditionalVoiceMailboxNumber() {
        return forwardingUnconditionalVoiceMailboxNumber;
    }

    public void setForwardingUnconditionalVoiceMailboxNumber(String forwardingUnconditionalVoiceMailboxNumber) {
        this.forwardingUnconditionalVoiceMailboxNumber = forwardingUnconditionalVoiceMailboxNumber;
    }

    public String getForwardingUnconditionalNumberRight() {
        return forwardingUnconditionalNumberRight;
    }

    public void setForwardingUnconditionalNumberRight(String forwardingUnconditionalNumberRight) {
        this.forwardingUnconditionalNumberRight = forwardingUnconditionalNumberRight;
    }

    public String getForwardingUnconditionalNumberService() {
        return forwardingUnconditionalNumberService;
    }

    public void setForwardingUnconditionalNumberService(String forwardingUnconditionalNumberService) {
        this.forwardingUnconditionalNumberService = forwardingUnconditionalNumberService;
    }

    /**
     * Like the mailbox number, one String for all configured forwarding numbers, enabled or not,
     * with no splitting or parsing in this class.
     */
    public String getForwardingUnconditionalForwardingNumber() {
        return forwardingUnconditionalForwardingNumber;
    }

    public void setForwardingUnconditionalForwardingNumber(String forwardingUnconditionalForwardingNumber) {
        this.forwardingUnconditionalForwardingNumber = forwardingUnconditionalForwardingNumber;
    }

    /**
     * Start of the no-reply group, the only group that also carries wait times.
     */
    public String getForwardingOnNoReplyPriority() {
        return forwardingOnNoReplyPriority;
    }

    public void setForwardingOnNoReplyPriority(String forwardingOnNoReplyPriority) {
        this.forwardingOnNoReplyPriority = forwardingOnNoReplyPriority;
    }

    /**
     * Second of the four values checked by hasVoiceMailboxRight, with the same exact "on" match.
     */
    public String getForwardingOnNoReplyVoiceMailboxRight() {
        return forwardingOnNoReplyVoiceMailboxRight;
    }

    public void setForwardingOnNoReplyVoiceMailboxRight(String forwardingOnNoReplyVoiceMailboxRight) {
        this.forwardingOnNoReplyVoiceMailboxRight = forwardingOnNoReplyVoiceMailboxRight;
    }

    public String getForwardingOnNoReplyVoiceMailboxService() {
        return forwardingOnNoReplyVoiceMailboxService;
    }

    public void setForwardingOnNoReplyVoiceMailboxService(String forwardingOnNoReplyVoiceMailboxService) {
        this.forwardingOnNoReplyVoiceMailboxService = forwardingOnNoReplyVoiceMailboxService;
    }

    public String getForwardingOnNoReplyVoiceMailboxNumber() {
        return forwardingOnNoReplyVoiceMailboxNumber;
    }

    public void setForwardingOnNoReplyVoiceMailboxNumber(String forwardingOnNoReplyVoiceMailboxNumber) {
        this.forwardingOnNoReplyVoiceMailboxNumber = forwardingOnNoReplyVoiceMailboxNumber;
    }

    /**
     * Integer rather than int, so null means no wait time was set and unboxing it then throws; no
     * unit is recorded or checked here.
     */
    public Integer getForwardingOnNoReplyVoiceMailboxWaitTime() {
        return forwardingOnNoReplyVoiceMailboxWaitTime;
    }

    public void setForwardingOnNoReplyVoiceMailboxWaitTime(Integer forwardingOnNoReplyVoiceMailboxWaitTime) {
        this.forwardingOnNoReplyVoiceMailboxWaitTime = forwardingOnNoReplyVoiceMailboxWaitTime;
    }

    public String getForwardingOnNoReplyNumberRight() {
        return forwardingOnNoReplyNumberRight;
    }

    public void setForwardingOnNoReplyNumberRight(String forwardingOnNoReplyNumberRight) {
        this.forwardingOnNoReplyNumberRight = forwardingOnNoReplyNumberRight;
    }

    public String getForwardingOnNoReplyNumberService() {
        return forwardingOnNoReplyNumberService;
    }

    public void setForwardingOnNoReplyNumberService(String forwardingOnNoReplyNumberService) {
        this.forwardingOnNoReplyNumberService = forwardingOnNoReplyNumberService;
    }

    public String getForwardingOnNoReplyForwardingNumber() {
        return forwardingOnNoReplyForwardingNumber;
    }

    public void setForwardingOnNoReplyForwardingNumber(String forwardingOnNoReplyForwardingNumber) {
        this.forwardingOnNoReplyForwardingNumber = forwardingOnNoReplyForwardingNumber;
    }

    /**
     * Independent of the voice mailbox wait time, so the number target and the mailbox target can
     * each have their own wait in the no-reply case.
     */
    public Integer getForwardingOnNoReplyNumberWaitTime() {
        return forwardingOnNoReplyNumberWaitTime;
    }

    public void setForwardingOnNoReplyNumberWaitTime(Integer forwardingOnNoReplyNumberWaitTime) {
        this.forwardingOnNoReplyNumberWaitTime = forwardingOnNoReplyNumberWaitTime;
    }

    /**
     * Start of the busy group, which has the same six target fields as the unconditional group but
     * no wait times.
     */
    public String getForwardingOnBusyPriority() {
        return forwardingOnBusyPriority;
    }

    public void setForwardingOnBusyPriority(String forwardingOnBusyPriority) {
        this.forwardingOnBusyPriority = forwardingOnBusyPriority;
    }

    /**
     * Third of the four values checked by hasVoiceMailboxRight.
     */
    public String getForwardingOnBusyVoiceMailboxRight() {
        return forwardingOnBusyVoiceMailboxRight;
    }

    public void setForwardingOnBusyVoiceMailboxRight(String forwardingOnBusyVoiceMailboxRight) {
        this.forwardingOnBusyVoiceMailboxRight = forwardingOnBusyVoiceMailboxRight;
    }

    public String getForwardingOnBusyVoiceMailboxService() {
        return forwardingOnBusyVoiceMailboxService;
    }

    public void setForwardingOnBusyVoiceMailboxService(String forwardingOnBusyVoiceMailboxService) {
        this.forwardingOnBusyVoiceMailboxService = forwardingOnBusyVoiceMailboxService;
    }

    public String getForwardingOnBusyVoiceMailboxNumber() {
        return forwardingOnBusyVoiceMailboxNumber;
    }

    public void setForwardingOnBusyVoiceMailboxNumber(String forwardingOnBusyVoiceMailboxNumber) {
        this.forwardingOnBusyVoiceMailboxNumber = forwardingOnBusyVoiceMailboxNumber;
    }

    public String getForwardingOnBusyNumberRight() {
        return forwardingOnBusyNumberRight;
    }

    public void setForwardingOnBusyNumberRight(String forwardingOnBusyNumberRight) {
        this.forwardingOnBusyNumberRight = forwardingOnBusyNumberRight;
    }

    public String getForwardingOnBusyNumberService() {
        return forwardingOnBusyNumberService;
    }

    public void setForwardingOnBusyNumberService(String forwardingOnBusyNumberService) {
        this.forwardingOnBusyNumberService = forwardingOnBusyNumberService;
    }

    public String getForwardingOnBusyForwardingNumber() {
        return forwardingOnBusyForwardingNumber;
    }

    public void setForwardingOnBusyForwardingNumber(String forwardingOnBusyForwardingNumber) {
        this.forwardingOnBusyForwardingNumber = forwardingOnBusyForwardingNumber;
    }

    /**
     * Start of the offline group, whose field comments refer back to the groups above for their
     * meaning.
     */
    public String getForwardingOfflinePriority() {
        return forwardingOfflinePriority;
    }

    public void setForwardingOfflinePriority(String forwardingOfflinePriority) {
        this.forwardingOfflinePriority = forwardingOfflinePriority;
    }

    /**
     * Last of the four values checked by hasVoiceMailboxRight.
     */
    public String getForwardingOfflineVoiceMailboxRight() {
        return forwardingOfflineVoiceMailboxRight;
    }

    public void setForwardingOfflineVoiceMailboxRight(String forwardingOfflineVoiceMailboxRight) {
        this.forwardingOfflineVoiceMailboxRight = forwardingOfflineVoiceMailboxRight;
    }

    public String getForwardingOfflineVoiceMailboxService() {
        return forwardingOfflineVoiceMailboxService;
    }

    public void setForwardingOfflineVoiceMailboxService(String forwardingOfflineVoiceMailboxService) {
        this.forwardingOfflineVoiceMailboxService = forwardingOfflineVoiceMailboxService;
    }

    public String getForwardingOfflineVoiceMailboxNumber() {
        return forwardingOfflineVoiceMailboxNumber;
    }

    public void setForwardingOfflineVoiceMailboxNumber(String forwardingOfflineVoiceMailboxNumber) {
        this.forwardingOfflineVoiceMailboxNumber = forwardingOfflineVoiceMailboxNumber;
    }

    public String getForwardingOfflineNumberRight() {
        return forwardingOfflineNumberRight;
    }

    public void setForwardingOfflineNumberRight(String forwardingOfflineNumberRight) {
        this.forwardingOfflineNumberRight = forwardingOfflineNumberRight;
    }

    public String getForwardingOfflineNumberService() {
        return forwardingOfflineNumberService;
    }

    public void setForwardingOfflineNumberService(String forwardingOfflineNumberService) {
        this.forwardingOfflineNumberService = forwardingOfflineNumberService;
    }

    public String getForwardingOfflineForwardingNumber() {
        return forwardingOfflineForwardingNumber;
    }

    public void setForwardingOfflineForwardingNumber(String forwardingOfflineForwardingNumber) {
        this.forwardingOfflineForwardingNumber = forwardingOfflineForwardingNumber;
    }

    /**
     * True when at least one of the unconditional, no-reply, busy or offline voice mailbox right
     * fields equals "on"; the service, number and priority fields are never read. For example,
     * unconditional "off", no reply null, busy "on" and offline null gives true, while four nulls,
     * or "ON" in every field, give false.
     */
    public boolean hasVoiceMailboxRight(){
        // StringUtils.equalsAny compares "on" with each argument by case-sensitive equality and
        // accepts nulls, so a null field simply fails to match and does not throw.
        return StringUtils.equalsAny("on",
                this.forwardingUnconditionalVoiceMailboxRight,
                this.forwardingOnNoReplyVoiceMailboxRight,
                this.forwardingOnBusyVoiceMailboxRight,
                this.forwardingOfflineVoiceMailboxRight);
    }
}
