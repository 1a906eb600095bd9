/*
 * Holds one row of the ps_contacts table as a mutable bean that MyBatis-Plus maps field by field.
 * The class declares no constructor, so it has the implicit no-argument one; an instance starts
 * with every field null and is filled through the setters. Numeric columns use boxed types, so a
 * null column stays null rather than turning into zero.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("ps_contacts")
public class PsContacts implements Serializable {

    /**
     * 主键Id
     */
    private String id;

    private String uri;

    /**
     * Boxed Long: unboxing it into a primitive long throws NullPointerException when the column
     * was null.
     */
    private Long expirationTime;

    private Integer qualifyFrequency;

    private String outboundProxy;

    private String path;

    private String userAgent;

    private Double qualifyTimeout;

    private String regServer;

    /**
     * Typed as Object, so its runtime class is whatever the driver returns for this column; check
     * it before casting or comparing.
     */
    private Object authenticateQualify;

    private String viaAddr;

    private Integer viaPort;

    private String callId;

    private String endpoint;

    /**
     * Same as authenticateQualify: an untyped Object, so callers must check its class before use.
     */
    private Object pruneOnBoot;


    /**
     * 主键Id
     *
     */
    public String getId() {
        return this.id;
    }

    /**
     * 主键Id
     *
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Long getExpirationTime() {
        return this.expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Integer getQualifyFrequency() {
        return this.qualifyFrequency;
    }

    public void setQualifyFrequency(Integer qualifyFrequency) {
        this.qualifyFrequency = qualifyFrequency;
    }

    public String getOutboundProxy() {
        return this.outboundProxy;
    }

    public void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Double getQualifyTimeout() {
        return this.qualifyTimeout;
    }

    public void setQualifyTimeout(Double qualifyTimeout) {
        this.qualifyTimeout = qualifyTimeout;
    }

    public String getRegServer() {
        return this.regServer;
    }

    public void setRegServer(String regServer) {
        this.regServer = regServer;
    }

    public Object getAuthenticateQualify() {
        return this.authenticateQualify;
    }

    public void setAuthenticateQualify(Object authenticateQualify) {
        this.authenticateQualify = authenticateQualify;
    }

    public String getViaAddr() {
        return this.viaAddr;
    }

    public void setViaAddr(String viaAddr) {
        this.viaAddr = viaAddr;
    }

    public Integer getViaPort() {
        return this.viaPort;
    }

    public void setViaPort(Integer viaPort) {
        this.viaPort = viaPort;
    }

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Object getPruneOnBoot() {
        return this.pruneOnBoot;
    }

    public void setPruneOnBoot(Object pruneOnBoot) {
        this.pruneOnBoot = pruneOnBoot;
    }
    /**
     * Static fields are never columns, and the annotation also keeps this one out of field
     * mapping. Changing the value makes instances serialized with the old value fail to
     * deserialize.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
