/*
 * Maps a row of tm_bearer_trunk_configuration through MyBatis-Plus, pairing a call source and an
 * office route with a called prefix and the signalling and number-change settings, the last four
 * as strings. No field overrides the update strategy, so under the default strategy an update by
 * id skips every null field, and a stored value cannot be cleared by setting it to null.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName(value="tm_bearer_trunk_configuration")
public class TmBearerTrunkConfiguration implements Serializable{

	private static final long serialVersionUID = -3099461321760586919L;
	@TableId(type = IdType.AUTO)
	private Long id;
	/**
	 * callSourceNo is a Long here, while the caller prefix configuration keeps its callSourceNo as
	 * a String, so matching the two needs a conversion.
	 */
	private Long callSourceNo;
	private Long officeRouteID;
	
	private String calledprefix;
    private String theProtocolOrSignalingUsed;
    private String listenPeerRingback;
    private String callingNumberChange;
    private String calledNumberChange;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getCallSourceNo() {
		return callSourceNo;
	}
	public void setCallSourceNo(Long callSourceNo) {
		this.callSourceNo = callSourceNo;
	}
	public Long getOfficeRouteID() {
		return officeRouteID;
	}
	public void setOfficeRouteID(Long officeRouteID) {
		this.officeRouteID = officeRouteID;
	}
	public String getCalledprefix() {
		return calledprefix;
	}
	public void setCalledprefix(String calledprefix) {
		this.calledprefix = calledprefix;
	}
	public String getTheProtocolOrSignalingUsed() {
		return theProtocolOrSignalingUsed;
	}
	public void setTheProtocolOrSignalingUsed(String theProtocolOrSignalingUsed) {
		this.theProtocolOrSignalingUsed = theProtocolOrSignalingUsed;
	}
	public String getListenPeerRingback() {
		return listenPeerRingback;
	}
	public void setListenPeerRingback(String listenPeerRingback) {
		this.listenPeerRingback = listenPeerRingback;
	}
	public String getCallingNumberChange() {
		return callingNumberChange;
	}
	public void setCallingNumberChange(String callingNumberChange) {
		this.callingNumberChange = callingNumberChange;
	}
	public String getCalledNumberChange() {
		return calledNumberChange;
	}
	public void setCalledNumberChange(String calledNumberChange) {
		this.calledNumberChange = calledNumberChange;
	}
	
	
	

}
