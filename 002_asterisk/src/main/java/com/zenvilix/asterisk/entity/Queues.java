/*
 * Maps one row of the queues table onto a bean keyed by the queue name. Each column is a private
 * field with a plain getter and setter. The single 55-argument constructor assigns every field,
 * and because it is the only constructor, no empty instance can be made with new. Fields are
 * String, boxed Integer or bare Object, so any of them may be null, and an Object field holds
 * whatever the caller or the driver put there. No method checks a value.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("queues")
public class Queues implements Serializable {
    /**
     * Fixed serialization id: a compatible field change keeps reading old serialized instances,
     * while changing this number makes them fail to deserialize.
     */
    private static final long serialVersionUID = 2379651936818076048L;

    /**
     * The queue name is the key. Calling setName and then updating by id matches the row whose key
     * is the new name, not the one the object was loaded from.
     */
    @TableId
    private String name;

    /**
     * MyBatis-Plus's default not-null field strategy leaves null fields out of insert and
     * updateById. Setting any field here to null therefore does not clear its column through those
     * calls.
     */
    private String musiconhold;

    private String announce;

    private String context;

    /**
     * Boxed Integer: null when the column is null, and unboxing it to int then throws
     * NullPointerException. The same holds for every Integer field in this class.
     */
    private Integer timeout;

    /**
     * Untyped Object: compare or cast only after checking its runtime class. The same applies to
     * autofill, strategy, timeoutrestart and the other Object fields.
     */
    private Object ringinuse;

    private Object setinterfacevar;

    private Object setqueuevar;

    private Object setqueueentryvar;

    /**
     * Under MyBatis-Plus's default underscore naming this maps to monitor_format. By the same rule
     * queueYouarenext becomes queue_youarenext, so renaming any field changes the column it binds
     * to.
     */
    private String monitorFormat;

    private String membermacro;

    private String membergosub;

    /**
     * The queue* String fields from here to queueReporthold are stored exactly as given; an empty
     * string is kept, and null is only skipped on save.
     */
    private String queueYouarenext;

    private String queueThereare;

    private String queueCallswaiting;

    /**
     * Under the default naming this becomes queue_quantity1: an underscore is inserted only before
     * an uppercase letter, never before the digit.
     */
    private String queueQuantity1;

    private String queueQuantity2;

    private String queueHoldtime;

    private String queueMinutes;

    private String queueMinute;

    private String queueSeconds;

    private String queueThankyou;

    private String queueCallerannounce;

    private String queueReporthold;

    /**
     * No method here checks or relates announceFrequency, minAnnounceFrequency and
     * announceRoundSeconds; any range check has to happen before they are saved.
     */
    private Integer announceFrequency;

    /**
     * announceToFirstUser maps to announce_to_first_user under the default naming: one underscore
     * before each of the three capitals.
     */
    private Object announceToFirstUser;

    private Integer minAnnounceFrequency;

    private Integer announceRoundSeconds;

    private String announceHoldtime;

    private String announcePosition;

    /**
     * Boxed and unchecked: a negative or zero limit is stored just as a positive one is.
     */
    private Integer announcePositionLimit;

    private String periodicAnnounce;

    private Integer periodicAnnounceFrequency;

    private Object relativePeriodicAnnounce;

    private Object randomPeriodicAnnounce;

    private Integer retry;

    /**
     * Stored in this table apart from QueueMembers.wrapuptime; nothing here copies one value into
     * the other.
     */
    private Integer wrapuptime;

    private Integer penaltymemberslimit;

    private Object autofill;

    private String monitorType;

    private Object autopause;

    private Integer autopausedelay;

    private Object autopausebusy;

    private Object autopauseunavail;

    private Integer maxlen;

    private Integer servicelevel;

    /**
     * Object-typed, so any value is accepted; the setter does not check it against a fixed set of
     * choices.
     */
    private Object strategy;

    private String joinempty;

    private String leavewhenempty;

    private Object reportholdtime;

    private Integer memberdelay;

    private Integer weight;

    private Object timeoutrestart;

    private String defaultrule;

    private String timeoutpriority;

    /**
     * Assigns each argument to the field of the same name, in field declaration order. With 55
     * positional parameters, most of them String or Integer, two swapped arguments of one type
     * still compile and land in the wrong columns, so check a call site against this order. Object
     * parameters accept a value of any class.
     */
    public Queues(String name, String musiconhold, String announce, String context, Integer timeout, Object ringinuse, Object setinterfacevar, Object setqueuevar, Object setqueueentryvar, String monitorFormat, String membermacro, String membergosub, String queueYouarenext, String queueThereare, String queueCallswaiting, String queueQuantity1, String queueQuantity2, String queueHoldtime, String queueMinutes, String queueMinute, String queueSeconds, String queueThankyou, String queueCallerannounce, String queueReporthold, Integer announceFrequency, Object announceToFirstUser, Integer minAnnounceFrequency, Integer announceRoundSeconds, String announceHoldtime, String announcePosition, Integer announcePositionLimit, String periodicAnnounce, Integer periodicAnnounceFrequency, Object relativePeriodicAnnounce, Object randomPeriodicAnnounce, Integer retry, Integer wrapuptime, Integer penaltymemberslimit, Object autofill, String monitorType, Object autopause, Integer autopausedelay, Object autopausebusy, Object autopauseunavail, Integer maxlen, Integer servicelevel, Object strategy, String joinempty, String leavewhenempty, Object reportholdtime, Integer memberdelay, Integer weight, Object timeoutrestart, String defaultrule, String timeoutpriority) {
        this.name = name;
        this.musiconhold = musiconhold;
        this.announce = announce;
        this.context = context;
        this.timeout = timeout;
        this.ringinuse = ringinuse;
        this.setinterfacevar = setinterfacevar;
        this.setqueuevar = setqueuevar;
        this.setqueueentryvar = setqueueentryvar;
        this.monitorFormat = monitorFormat;
        this.membermacro = membermacro;
        this.membergosub = membergosub;
        this.queueYouarenext = queueYouarenext;
        this.queueThereare = queueThereare;
        this.queueCallswaiting = queueCallswaiting;
        this.queueQuantity1 = queueQuantity1;
        this.queueQuantity2 = queueQuantity2;
        this.queueHoldtime = queueHoldtime;
        this.queueMinutes = queueMinutes;
        this.queueMinute = queueMinute;
        this.queueSeconds = queueSeconds;
        this.queueThankyou = queueThankyou;
        this.queueCallerannounce = queueCallerannounce;
        this.queueReporthold = queueReporthold;
        this.announceFrequency = announceFrequency;
        this.announceToFirstUser = announceToFirstUser;
        this.minAnnounceFrequency = minAnnounceFrequency;
        this.announceRoundSeconds = announceRoundSeconds;
        this.announceHoldtime = announceHoldtime;
        this.announcePosition = announcePosition;
        this.announcePositionLimit = announcePositionLimit;
        this.periodicAnnounce = periodicAnnounce;
        this.periodicAnnounceFrequency = periodicAnnounceFrequency;
        this.relativePeriodicAnnounce = relativePeriodicAnnounce;
        this.randomPeriodicAnnounce = randomPeriodicAnnounce;
        this.retry = retry;
        this.wrapuptime = wrapuptime;
        this.penaltymemberslimit = penaltymemberslimit;
        this.autofill = autofill;
        this.monitorType = monitorType;
        this.autopause = autopause;
        this.autopausedelay = autopausedelay;
        this.autopausebusy = autopausebusy;
        this.autopauseunavail = autopauseunavail;
        this.maxlen = maxlen;
        this.servicelevel = servicelevel;
        this.strategy = strategy;
        this.joinempty = joinempty;
        this.leavewhenempty = leavewhenempty;
        this.reportholdtime = reportholdtime;
        this.memberdelay = memberdelay;
        this.weight = weight;
        this.timeoutrestart = timeoutrestart;
        this.defaultrule = defaultrule;
        this.timeoutpriority = timeoutpriority;
    }
    /**
     * Returns the key value; if it is null, id-based operations have no row to match.
     */
    public String getName() {
        return name;
    }

    /**
     * Replaces the key in this object only; the stored row keeps its old name until an operation
     * writes it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMusiconhold() {
        return musiconhold;
    }

    public void setMusiconhold(String musiconhold) {
        this.musiconhold = musiconhold;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the stored Object as is; its class is whatever was set or loaded.
     */
    public Object getRinginuse() {
        return ringinuse;
    }

    public void setRinginuse(Object ringinuse) {
        this.ringinuse = ringinuse;
    }

    public Object getSetinterfacevar() {
        return setinterfacevar;
    }

    public void setSetinterfacevar(Object setinterfacevar) {
        this.setinterfacevar = setinterfacevar;
    }

    public Object getSetqueuevar() {
        return setqueuevar;
    }

    public void setSetqueuevar(Object setqueuevar) {
        this.setqueuevar = setqueuevar;
    }

    public Object getSetqueueentryvar() {
        return setqueueentryvar;
    }

    public void setSetqueueentryvar(Object setqueueentryvar) {
        this.setqueueentryvar = setqueueentryvar;
    }

    public String getMonitorFormat() {
        return monitorFormat;
    }

    public void setMonitorFormat(String monitorFormat) {
        this.monitorFormat = monitorFormat;
    }

    public String getMembermacro() {
        return membermacro;
    }

    public void setMembermacro(String membermacro) {
        this.membermacro = membermacro;
    }

    public String getMembergosub() {
        return membergosub;
    }

    public void setMembergosub(String membergosub) {
        this.membergosub = membergosub;
    }

    public String getQueueYouarenext() {
        return queueYouarenext;
    }

    public void setQueueYouarenext(String queueYouarenext) {
        this.queueYouarenext = queueYouarenext;
    }

    public String getQueueThereare() {
        return queueThereare;
    }

    public void setQueueThereare(String queueThereare) {
        this.queueThereare = queueThereare;
    }

    public String getQueueCallswaiting() {
        return queueCallswaiting;
    }

    public void setQueueCallswaiting(String queueCallswaiting) {
        this.queueCallswaiting = queueCallswaiting;
    }

    /**
     * Returns the text held in queueQuantity1; the class never combines it with queueQuantity2.
     */
    public String getQueueQuantity1() {
        return queueQuantity1;
    }

    public void setQueueQuantity1(String queueQuantity1) {
        this.queueQuantity1 = queueQuantity1;
    }

    public String getQueueQuantity2() {
        return queueQuantity2;
    }

    public void setQueueQuantity2(String queueQuantity2) {
        this.queueQuantity2 = queueQuantity2;
    }

    public String getQueueHoldtime() {
        return queueHoldtime;
    }

    public void setQueueHoldtime(String queueHoldtime) {
        this.queueHoldtime = queueHoldtime;
    }

    public String getQueueMinutes() {
        return queueMinutes;
    }

    public void setQueueMinutes(String queueMinutes) {
        this.queueMinutes = queueMinutes;
    }

    public String getQueueMinute() {
        return queueMinute;
    }

    public void setQueueMinute(String queueMinute) {
        this.queueMinute = queueMinute;
    }

    public String getQueueSeconds() {
        return queueSeconds;
    }

    public void setQueueSeconds(String queueSeconds) {
        this.queueSeconds = queueSeconds;
    }

    public String getQueueThankyou() {
        return queueThankyou;
    }

    public void setQueueThankyou(String queueThankyou) {
        this.queueThankyou = queueThankyou;
    }

    public String getQueueCallerannounce() {
        return queueCallerannounce;
    }

    public void setQueueCallerannounce(String queueCallerannounce) {
        this.queueCallerannounce = queueCallerannounce;
    }

    public String getQueueReporthold() {
        return queueReporthold;
    }

    public void setQueueReporthold(String queueReporthold) {
        this.queueReporthold = queueReporthold;
    }

    public Integer getAnnounceFrequency() {
        return announceFrequency;
    }

    public void setAnnounceFrequency(Integer announceFrequency) {
        this.announceFrequency = announceFrequency;
    }

    /**
     * Untyped like the other Object getters, so a caller expecting a particular class must check
     * it first.
     */
    public Object getAnnounceToFirstUser() {
        return announceToFirstUser;
    }

    public void setAnnounceToFirstUser(Object announceToFirstUser) {
        this.announceToFirstUser = announceToFirstUser;
    }

    public Integer getMinAnnounceFrequency() {
        return minAnnounceFrequency;
    }

    public void setMinAnnounceFrequency(Integer minAnnounceFrequency) {
        this.minAnnounceFrequency = minAnnounceFrequency;
    }

    public Integer getAnnounceRoundSeconds() {
        return announceRoundSeconds;
    }

    public void setAnnounceRoundSeconds(Integer announceRoundSeconds) {
        this.announceRoundSeconds = announceRoundSeconds;
    }

    public String getAnnounceHoldtime() {
        return announceHoldtime;
    }

    public void setAnnounceHoldtime(String announceHoldtime) {
        this.announceHoldtime = announceHoldtime;
    }

    public String getAnnouncePosition() {
        return announcePosition;
    }

    public void setAnnouncePosition(String announcePosition) {
        this.announcePosition = announcePosition;
    }

    public Integer getAnnouncePositionLimit() {
        return announcePositionLimit;
    }

    public void setAnnouncePositionLimit(Integer announcePositionLimit) {
        this.announcePositionLimit = announcePositionLimit;
    }

    public String getPeriodicAnnounce() {
        return periodicAnnounce;
    }

    public void setPeriodicAnnounce(String periodicAnnounce) {
        this.periodicAnnounce = periodicAnnounce;
    }

    public Integer getPeriodicAnnounceFrequency() {
        return periodicAnnounceFrequency;
    }

    public void setPeriodicAnnounceFrequency(Integer periodicAnnounceFrequency) {
        this.periodicAnnounceFrequency = periodicAnnounceFrequency;
    }

    public Object getRelativePeriodicAnnounce() {
        return relativePeriodicAnnounce;
    }

    public void setRelativePeriodicAnnounce(Object relativePeriodicAnnounce) {
        this.relativePeriodicAnnounce = relativePeriodicAnnounce;
    }

    public Object getRandomPeriodicAnnounce() {
        return randomPeriodicAnnounce;
    }

    public void setRandomPeriodicAnnounce(Object randomPeriodicAnnounce) {
        this.randomPeriodicAnnounce = randomPeriodicAnnounce;
    }

    /**
     * Null when the column is null; unboxing the result directly to int would then throw
     * NullPointerException.
     */
    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Integer getWrapuptime() {
        return wrapuptime;
    }

    public void setWrapuptime(Integer wrapuptime) {
        this.wrapuptime = wrapuptime;
    }

    public Integer getPenaltymemberslimit() {
        return penaltymemberslimit;
    }

    public void setPenaltymemberslimit(Integer penaltymemberslimit) {
        this.penaltymemberslimit = penaltymemberslimit;
    }

    public Object getAutofill() {
        return autofill;
    }

    public void setAutofill(Object autofill) {
        this.autofill = autofill;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public Object getAutopause() {
        return autopause;
    }

    public void setAutopause(Object autopause) {
        this.autopause = autopause;
    }

    public Integer getAutopausedelay() {
        return autopausedelay;
    }

    public void setAutopausedelay(Integer autopausedelay) {
        this.autopausedelay = autopausedelay;
    }

    public Object getAutopausebusy() {
        return autopausebusy;
    }

    public void setAutopausebusy(Object autopausebusy) {
        this.autopausebusy = autopausebusy;
    }

    public Object getAutopauseunavail() {
        return autopauseunavail;
    }

    public void setAutopauseunavail(Object autopauseunavail) {
        this.autopauseunavail = autopauseunavail;
    }

    public Integer getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(Integer maxlen) {
        this.maxlen = maxlen;
    }

    public Integer getServicelevel() {
        return servicelevel;
    }

    public void setServicelevel(Integer servicelevel) {
        this.servicelevel = servicelevel;
    }

    /**
     * Returns whatever Object was stored, with no conversion to a fixed type.
     */
    public Object getStrategy() {
        return strategy;
    }

    public void setStrategy(Object strategy) {
        this.strategy = strategy;
    }

    public String getJoinempty() {
        return joinempty;
    }

    public void setJoinempty(String joinempty) {
        this.joinempty = joinempty;
    }

    public String getLeavewhenempty() {
        return leavewhenempty;
    }

    public void setLeavewhenempty(String leavewhenempty) {
        this.leavewhenempty = leavewhenempty;
    }

    public Object getReportholdtime() {
        return reportholdtime;
    }

    public void setReportholdtime(Object reportholdtime) {
        this.reportholdtime = reportholdtime;
    }

    public Integer getMemberdelay() {
        return memberdelay;
    }

    public void setMemberdelay(Integer memberdelay) {
        this.memberdelay = memberdelay;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /**
     * Returns the raw Object held in the field, unchecked.
     */
    public Object getTimeoutrestart() {
        return timeoutrestart;
    }

    public void setTimeoutrestart(Object timeoutrestart) {
        this.timeoutrestart = timeoutrestart;
    }

    public String getDefaultrule() {
        return defaultrule;
    }

    /**
     * Like every setter here, it stores the argument without checks, so null or an empty string is
     * accepted.
     */
    public void setDefaultrule(String defaultrule) {
        this.defaultrule = defaultrule;
    }

    public String getTimeoutpriority() {
        return timeoutpriority;
    }

    /**
     * Last plain setter; with the default not-null strategy, a null set here leaves the
     * timeoutpriority column unchanged on updateById.
     */
    public void setTimeoutpriority(String timeoutpriority) {
        this.timeoutpriority = timeoutpriority;
    }
}
