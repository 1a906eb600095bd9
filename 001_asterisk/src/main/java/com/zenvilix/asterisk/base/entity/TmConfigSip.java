/*
 * Holds one row of the tm_config_sip table as a MyBatis-Plus entity, with no logic of its own.
 * Each private field maps to a column through MyBatis-Plus's camel-case to underscore naming,
 * except the two default called numbers, which name their columns explicitly. Values move in and
 * out only through the getter and setter pairs, and the database generates the id on insert.
 * Ports, counts, intervals and the subscription expiry are Integer and every other setting is
 * String, so any of them can be null until it is set or loaded.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * <p>
 * 传输协议配置 SIP 配置
 * </p>
 *
 */
@TableName("tm_config_sip")
public class TmConfigSip implements Serializable {

    /**
     * With an explicit serialization version, Java does not compute one from the class shape.
     * Adding a field therefore does not stop earlier serialized instances from being read back, as
     * long as this number stays the same.
     */
    private static final long serialVersionUID = -80185314422272735L;

    /**
     * IdType.AUTO leaves the key to the table's auto-increment column. Insert with id null, and
     * MyBatis-Plus writes the generated key back into this field after the insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * 对端域名
     */
    private String peerDomain;

    /**
     * 订阅
     */
    private String  subscribe;

    /**
     * 接受区分振铃标识码
     */
    private String distinctiveRinging;

    /**
     * 对端IP
     */
    private String peerIp;

    /**
     * 对端信令端口
     */
    private Integer peerSignalPort;

    /**
     * 播放呼叫保持音
     */
    private String playCallHoldTone;

    /**
     * 局向路由备选
     */
    private String  officeRouteId;

    /**
     * 主备模式 主备中心工作模式
     */
    private String activeStandbyMode;

    /**
     * 最大受限呼叫数
     */
    private Integer maxRestrictedCalls;

    /**
     * 默认订阅超时时间
     */
    private Integer defaultSubscriptionExpire;

    /**
     * 内外线显示
     */
    private String internalExternalLineDisplay;

    /**
     * 协议类型
     */
    private String protocolType;

    /**
     * TLS 授权模式
     */
    private String tlsAuthenticationMode;

    /**
     * 本端信令端口
     */
    private Integer localSignalPort;

    /**
     * 呼叫源号码
     */
    private String  callSourceNo;

    /**
     * 局向路由选择码
     */
    private String officeRouteSelectionCode;

    /**
     * 中继线路电路数
     */
    private Integer trunkCircuits;

    /**
     * 心跳开关
     */
    private String heartbeatSwitch;

    /**
     * 心跳间隔
     */
    private Integer heartbeatInterval;

    /**
     * 心跳最大失败次数
     */
    private Integer heartbeatMaximumFailedTimes;

    /**
     * 默认被叫号码 1
     */
    @TableField("default_called_number_1")
    private String defaultCalledNumber1;

    /**
     * 默认被叫号码 2
     */
    @TableField("default_called_number_2")
    private String defaultCalledNumber2;

    /**
     * 主叫号码改号
     */
    private String  callingNumberChange;

    /**
     * 屏蔽提示音
     */
    private String  shieldTone;

    public Integer getId() {
        return id;
    }

    /**
     * updateById finds the row by this value, so it must be set before an update. No field in this
     * class overrides the default not-null update strategy, so any setting left null is left out
     * of the UPDATE and keeps its stored value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getPeerDomain() {
        return peerDomain;
    }

    public void setPeerDomain(String peerDomain) {
        this.peerDomain = peerDomain;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getDistinctiveRinging() {
        return distinctiveRinging;
    }

    public void setDistinctiveRinging(String distinctiveRinging) {
        this.distinctiveRinging = distinctiveRinging;
    }

    public String getPeerIp() {
        return peerIp;
    }

    public void setPeerIp(String peerIp) {
        this.peerIp = peerIp;
    }

    /**
     * Boxed Integer, so this is null when the column is null. Assigning it to an int without a
     * null check throws NullPointerException.
     */
    public Integer getPeerSignalPort() {
        return peerSignalPort;
    }

    public void setPeerSignalPort(Integer peerSignalPort) {
        this.peerSignalPort = peerSignalPort;
    }

    public String getPlayCallHoldTone() {
        return playCallHoldTone;
    }

    public void setPlayCallHoldTone(String playCallHoldTone) {
        this.playCallHoldTone = playCallHoldTone;
    }

    public String getOfficeRouteId() {
        return officeRouteId;
    }

    public void setOfficeRouteId(String officeRouteId) {
        this.officeRouteId = officeRouteId;
    }

    public String getActiveStandbyMode() {
        return activeStandbyMode;
    }

    public void setActiveStandbyMode(String activeStandbyMode) {
        this.activeStandbyMode = activeStandbyMode;
    }

    /**
     * Same null rule as the other Integer getters: check before unboxing.
     */
    public Integer getMaxRestrictedCalls() {
        return maxRestrictedCalls;
    }

    public void setMaxRestrictedCalls(Integer maxRestrictedCalls) {
        this.maxRestrictedCalls = maxRestrictedCalls;
    }

    /**
     * The stored number is passed through unchanged, and no unit or range is enforced here.
     */
    public Integer getDefaultSubscriptionExpire() {
        return defaultSubscriptionExpire;
    }

    public void setDefaultSubscriptionExpire(Integer defaultSubscriptionExpire) {
        this.defaultSubscriptionExpire = defaultSubscriptionExpire;
    }

    public String getInternalExternalLineDisplay() {
        return internalExternalLineDisplay;
    }

    public void setInternalExternalLineDisplay(String internalExternalLineDisplay) {
        this.internalExternalLineDisplay = internalExternalLineDisplay;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getTlsAuthenticationMode() {
        return tlsAuthenticationMode;
    }

    public void setTlsAuthenticationMode(String tlsAuthenticationMode) {
        this.tlsAuthenticationMode = tlsAuthenticationMode;
    }

    /**
     * Null-capable like the peer port. Nothing here checks that the two ports differ or fall in a
     * valid port range.
     */
    public Integer getLocalSignalPort() {
        return localSignalPort;
    }

    public void setLocalSignalPort(Integer localSignalPort) {
        this.localSignalPort = localSignalPort;
    }

    public String getCallSourceNo() {
        return callSourceNo;
    }

    public void setCallSourceNo(String callSourceNo) {
        this.callSourceNo = callSourceNo;
    }

    public String getOfficeRouteSelectionCode() {
        return officeRouteSelectionCode;
    }

    public void setOfficeRouteSelectionCode(String officeRouteSelectionCode) {
        this.officeRouteSelectionCode = officeRouteSelectionCode;
    }

    public Integer getTrunkCircuits() {
        return trunkCircuits;
    }

    public void setTrunkCircuits(Integer trunkCircuits) {
        this.trunkCircuits = trunkCircuits;
    }

    public String getHeartbeatSwitch() {
        return heartbeatSwitch;
    }

    public void setHeartbeatSwitch(String heartbeatSwitch) {
        this.heartbeatSwitch = heartbeatSwitch;
    }

    /**
     * The heartbeat interval and maximum failure count are plain Integers with no defaults. A row
     * that was never given them returns null here, whatever heartbeatSwitch holds.
     */
    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public Integer getHeartbeatMaximumFailedTimes() {
        return heartbeatMaximumFailedTimes;
    }

    public void setHeartbeatMaximumFailedTimes(Integer heartbeatMaximumFailedTimes) {
        this.heartbeatMaximumFailedTimes = heartbeatMaximumFailedTimes;
    }

    /**
     * This field carries an explicit column name because the default conversion puts no underscore
     * before a digit. defaultCalledNumber1 would otherwise map to default_called_number1 instead
     * of default_called_number_1.
     */
    public String getDefaultCalledNumber1() {
        return defaultCalledNumber1;
    }

    public void setDefaultCalledNumber1(String defaultCalledNumber1) {
        this.defaultCalledNumber1 = defaultCalledNumber1;
    }

    /**
     * Explicit column name for the same reason as the first default called number: the default
     * mapping would give default_called_number2.
     */
    public String getDefaultCalledNumber2() {
        return defaultCalledNumber2;
    }

    public void setDefaultCalledNumber2(String defaultCalledNumber2) {
        this.defaultCalledNumber2 = defaultCalledNumber2;
    }

    public String getCallingNumberChange() {
        return callingNumberChange;
    }

    public void setCallingNumberChange(String callingNumberChange) {
        this.callingNumberChange = callingNumberChange;
    }

    public String getShieldTone() {
        return shieldTone;
    }

    /**
     * Like every setter here, this only stores the reference. The value is written to the table on
     * the next insert or update, and only if it is non-null.
     */
    public void setShieldTone(String shieldTone) {
        this.shieldTone = shieldTone;
    }
}
