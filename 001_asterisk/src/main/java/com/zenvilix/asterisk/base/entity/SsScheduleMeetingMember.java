/*
 * Carries one participant of a scheduled meeting as a plain Serializable bean with no table
 * annotations, linked to its meeting only through the meetingId string. The listen and speak
 * states are strings here, not the Boolean flags of the instant-meeting member.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;
import java.util.Date;

public class SsScheduleMeetingMember implements Serializable{
	
	private static final long serialVersionUID = -4690870581760141094L;
	
	private Long id;
	private String meetingId;
	private String participantPhoneNumber;
	private String identity;
	private String meetingStatus;
	private String meetingStatusListen;
	private String meetingStatusSpeak;
	private Date createTime;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getMeetingId() {
		return meetingId;
	}
	
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	
	public String getParticipantPhoneNumber() {
		return participantPhoneNumber;
	}
	
	public void setParticipantPhoneNumber(String participantPhoneNumber) {
		this.participantPhoneNumber = participantPhoneNumber;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public String getMeetingStatusListen() {
		return meetingStatusListen;
	}

	public void setMeetingStatusListen(String meetingStatusListen) {
		this.meetingStatusListen = meetingStatusListen;
	}

	public String getMeetingStatusSpeak() {
		return meetingStatusSpeak;
	}

	public void setMeetingStatusSpeak(String meetingStatusSpeak) {
		this.meetingStatusSpeak = meetingStatusSpeak;
	}

	/**
	 * Returns the stored Date itself, not a copy, so a caller that mutates it also changes this
	 * member's createTime; the setter keeps the passed reference the same way.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	
	
}
