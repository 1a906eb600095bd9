/*
 * Holds one forwarding configuration: a priority string for each of four cases (unconditional, no
 * reply, busy and offline) and two no-reply wait times, one for a voice mailbox and one for a
 * number. It has no mapping annotations and no logic. Every field starts null, and each setter
 * stores its value unchanged.
 */
package com.zenvilix.asterisk.entity;

public class GlsForwardService {
    private Long id;
    /**
     * The priorities are plain strings with no checks, so this class accepts any value, including
     * null or empty; nothing here interprets them.
     */
    private String forwardingUnconditionalPriority;
    private String forwardingOnNoReplyPriority;
    private String forwardingOnBusyPriority;
    private String forwardingOfflinePriority;
    /**
     * A boxed Integer, so an unset wait time is null rather than 0, and callers must check for
     * null before unboxing it to int.
     */
    private Integer forwardingOnNoReplyVoiceMailboxWaitTime;
    private Integer forwardingOnNoReplyNumberWaitTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getForwardingUnconditionalPriority() {
        return forwardingUnconditionalPriority;
    }

    public void setForwardingUnconditionalPriority(String forwardingUnconditionalPriority) {
        this.forwardingUnconditionalPriority = forwardingUnconditionalPriority;
    }

    public String getForwardingOnNoReplyPriority() {
        return forwardingOnNoReplyPriority;
    }

    public void setForwardingOnNoReplyPriority(String forwardingOnNoReplyPriority) {
        this.forwardingOnNoReplyPriority = forwardingOnNoReplyPriority;
    }

    public String getForwardingOnBusyPriority() {
        return forwardingOnBusyPriority;
    }

    public void setForwardingOnBusyPriority(String forwardingOnBusyPriority) {
        this.forwardingOnBusyPriority = forwardingOnBusyPriority;
    }

    public String getForwardingOfflinePriority() {
        return forwardingOfflinePriority;
    }

    public void setForwardingOfflinePriority(String forwardingOfflinePriority) {
        this.forwardingOfflinePriority = forwardingOfflinePriority;
    }

    public Integer getForwardingOnNoReplyVoiceMailboxWaitTime() {
        return forwardingOnNoReplyVoiceMailboxWaitTime;
    }

    public void setForwardingOnNoReplyVoiceMailboxWaitTime(Integer forwardingOnNoReplyVoiceMailboxWaitTime) {
        this.forwardingOnNoReplyVoiceMailboxWaitTime = forwardingOnNoReplyVoiceMailboxWaitTime;
    }

    public Integer getForwardingOnNoReplyNumberWaitTime() {
        return forwardingOnNoReplyNumberWaitTime;
    }

    public void setForwardingOnNoReplyNumberWaitTime(Integer forwardingOnNoReplyNumberWaitTime) {
        this.forwardingOnNoReplyNumberWaitTime = forwardingOnNoReplyNumberWaitTime;
    }
}
