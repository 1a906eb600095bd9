/*
 * Holds one row of the um_sip_user_outgoing_call_restriction table: per-call and per-day duration
 * limits for local, national toll and international toll calls from one device, plus a call-count
 * and seconds pair for international calls. MyBatis-Plus binds the table through @TableName and
 * fills the fields through the plain getters and setters. The class has no logic of its own, so
 * any checking of these limits is done by the code that reads the row.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 外呼限制
 * 
 */
@TableName(value = "um_sip_user_outgoing_call_restriction")
public class UmSipUserOutgoingCallRestriction implements Serializable {

	private static final long serialVersionUID = 1655890089453146792L;
	
	private Long id;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 国内长途单次时长
	 */
	private Integer nationalTollCallDuration;
	/**
	 * 国际长途单次时长
	 */
	private Integer internationalTollCallDuration;
	/**
	 * 本地外呼单次时长
	 */
	private Integer localCallDuration;
	/**
	 * 国内长途日次时长
	 */
	private Integer nationalDailyTollCallDuration;
	/**
	 * 国际长途日次时长
	 */
	private Integer internationalDailyTollCallDuration;
	/**
	 * 本地外呼日次时长
	 */
	private Integer localDailyCallDuration;
	/**
	 * 国际长途时间窗-呼叫次数
	 */
	private Integer internationalTollCallFrequencyTimes;
	/**
	 *  国际长途时间窗-秒数
	 */
	private Integer internationalTollCallFrequencySecond;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public Integer getNationalTollCallDuration() {
		return nationalTollCallDuration;
	}
	public void setNationalTollCallDuration(Integer nationalTollCallDuration) {
		this.nationalTollCallDuration = nationalTollCallDuration;
	}
	public Integer getInternationalTollCallDuration() {
		return internationalTollCallDuration;
	}
	public void setInternationalTollCallDuration(Integer internationalTollCallDuration) {
		this.internationalTollCallDuration = internationalTollCallDuration;
	}
	public Integer getLocalCallDuration() {
		return localCallDuration;
	}
	public void setLocalCallDuration(Integer localCallDuration) {
		this.localCallDuration = localCallDuration;
	}
	public Integer getNationalDailyTollCallDuration() {
		return nationalDailyTollCallDuration;
	}
	public void setNationalDailyTollCallDuration(Integer nationalDailyTollCallDuration) {
		this.nationalDailyTollCallDuration = nationalDailyTollCallDuration;
	}
	public Integer getInternationalDailyTollCallDuration() {
		return internationalDailyTollCallDuration;
	}
	public void setInternationalDailyTollCallDuration(Integer internationalDailyTollCallDuration) {
		this.internationalDailyTollCallDuration = internationalDailyTollCallDuration;
	}
	public Integer getLocalDailyCallDuration() {
		return localDailyCallDuration;
	}
	public void setLocalDailyCallDuration(Integer localDailyCallDuration) {
		this.localDailyCallDuration = localDailyCallDuration;
	}
	public Integer getInternationalTollCallFrequencyTimes() {
		return internationalTollCallFrequencyTimes;
	}
	public void setInternationalTollCallFrequencyTimes(Integer internationalTollCallFrequencyTimes) {
		this.internationalTollCallFrequencyTimes = internationalTollCallFrequencyTimes;
	}
	public Integer getInternationalTollCallFrequencySecond() {
		return internationalTollCallFrequencySecond;
	}
	public void setInternationalTollCallFrequencySecond(Integer internationalTollCallFrequencySecond) {
		this.internationalTollCallFrequencySecond = internationalTollCallFrequencySecond;
	}
	
}
