/*
 * Carries the outcome of routing one call: caller and callee numbers, the device chosen for each
 * side, a business key, the office route selection code, the trunk entry and print number, plus
 * the matched callee prefix rule and trunk group settings. Every field is set and read through
 * plain accessors with no checks, so any of them may be null until a caller fills it. toString
 * renders the whole object as JSON for logging, nested configuration included.
 */
package com.zenvilix.asterisk.entity;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;

import java.io.Serializable;
import java.util.HashMap;

public class RouteResult implements Serializable {

    private String caller;//主叫号码
    private String displayCaller;//主叫号码（未剥离前缀长度）

    private String deviceId;

    private String exten;//被叫号码
    private String extenDeviceId;//被叫路由deviceId

    private String businessKey;
    /**
     * Stored as given; nothing here limits the value to the listed codes or turns null into 0.
     */
    private Integer officeRouteSelectionCode;//局向选择码 ,0表示取默认值 0,1,2   1 字冠,2 前缀

    private String uscaleEntrace;//中继组配置项  slot@port
    private String callSourceNo;//打印号码


    /**
     * The setter keeps the reference it is handed, so later changes to that configuration object
     * show through this result.
     */
    private TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration;
    private TmGroupConfig groupConfig;

    /**
     * @deprecated 已废弃
     */
    @Deprecated
    private HashMap<String, Object> data;


    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public String getExtenDeviceId() {
        return extenDeviceId;
    }

    public void setExtenDeviceId(String extenDeviceId) {
        this.extenDeviceId = extenDeviceId;
    }

    public Integer getOfficeRouteSelectionCode() {
        return officeRouteSelectionCode;
    }

    public void setOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
        this.officeRouteSelectionCode = officeRouteSelectionCode;
    }

    public String getUscaleEntrace() {
        return uscaleEntrace;
    }

    public void setUscaleEntrace(String uscaleEntrace) {
        this.uscaleEntrace = uscaleEntrace;
    }

    public TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration getTmCalleePrefixConfiguration() {
        return tmCalleePrefixConfiguration;
    }

    public void setTmCalleePrefixConfiguration(TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration) {
        this.tmCalleePrefixConfiguration = tmCalleePrefixConfiguration;
    }

    public String getDisplayCaller() {
        return displayCaller;
    }

    public void setDisplayCaller(String displayCaller) {
        this.displayCaller = displayCaller;
    }

    public String getCallSourceNo() {
        return callSourceNo;
    }

    public void setCallSourceNo(String callSourceNo) {
        this.callSourceNo = callSourceNo;
    }

    public TmGroupConfig getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(TmGroupConfig groupConfig) {
        this.groupConfig = groupConfig;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call; its naming policy turns displayCaller into
        // "display_caller" and extenDeviceId into "exten_device_id", and the date pattern only
        // matters for Date values met while walking nested objects.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Gson leaves out null fields by default, so unset values are absent from the JSON rather
        // than shown as null, and the deprecated data map is still written when it is set.
        String json = gson.toJson(this);
        return json;
    }
}
