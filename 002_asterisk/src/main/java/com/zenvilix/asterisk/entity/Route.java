/*
 * Gathers the values for one call in a single object: caller, callee and display numbers, the
 * caller's SIP user record and several prefix and group configuration objects. It has no table
 * mapping and no logic. Every field starts null and stays null until its setter is called, so code
 * reading a Route must expect parts that were never set.
 */
package com.zenvilix.asterisk.entity;

import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.entity.TmCallerPrefixConfiguration;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;

/**
 * @ClassName Route
 * @Description 呼叫对象
 **/
public class Route {
    /**
     * The type is nested inside a mapper interface, so this holder depends on that mapper class at
     * compile time.
     */
    private TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration;

    private SipUserMapper.UmSipUser callerSip;

    private String callee;

    private String caller;

    /**
     * Kept apart from caller: setting one never changes the other, and a reader that wants this
     * number must handle null itself.
     */
    private String displayCaller;

    private TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf;

    /**
     * A free String with no format check, null until set.
     */
    private String uscaleEntrace;

    private TmGroupConfig groupConfig;

    private TmCallerPrefixConfiguration tmCallerPrefixConfiguration;


    /**
     * Returns the stored record as is; no lookup happens here.
     */
    public SipUserMapper.UmSipUser getCallerSip() {
        return callerSip;
    }

    public void setCallerSip(SipUserMapper.UmSipUser callerSip) {
        this.callerSip = callerSip;
    }

    public TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration getTmCalleePrefixConfiguration() {
        return tmCalleePrefixConfiguration;
    }

    public void setTmCalleePrefixConfiguration(TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration) {
        this.tmCalleePrefixConfiguration = tmCalleePrefixConfiguration;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public TmCallerCalledPrefixRoutingConf getCallerCalledPrefixRoutingConf() {
        return callerCalledPrefixRoutingConf;
    }

    public void setCallerCalledPrefixRoutingConf(TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf) {
        this.callerCalledPrefixRoutingConf = callerCalledPrefixRoutingConf;
    }

    public String getUscaleEntrace() {
        return uscaleEntrace;
    }

    public void setUscaleEntrace(String uscaleEntrace) {
        this.uscaleEntrace = uscaleEntrace;
    }

    public TmGroupConfig getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(TmGroupConfig groupConfig) {
        this.groupConfig = groupConfig;
    }

    public TmCallerPrefixConfiguration getTmCallerPrefixConfiguration() {
        return tmCallerPrefixConfiguration;
    }

    public void setTmCallerPrefixConfiguration(TmCallerPrefixConfiguration tmCallerPrefixConfiguration) {
        this.tmCallerPrefixConfiguration = tmCallerPrefixConfiguration;
    }

    public String getDisplayCaller() {
        return displayCaller;
    }

    /**
     * Like every setter here, it stores the value unchecked and returns nothing, so setters cannot
     * be chained.
     */
    public void setDisplayCaller(String displayCaller) {
        this.displayCaller = displayCaller;
    }
}
