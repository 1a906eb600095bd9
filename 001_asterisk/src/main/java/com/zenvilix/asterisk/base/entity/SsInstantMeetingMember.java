/*
 * Holds one participant of an instant meeting as a mutable JavaBean: an instance is filled through
 * setters and read back through getters, with no logic or validation in between. It carries no
 * MyBatis-Plus annotations, unlike the table-mapped entities beside it, so nothing here ties it to
 * a database table. Its listen and speak states are Boolean objects, not the strings used by the
 * scheduled-meeting member.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;

public class SsInstantMeetingMember implements Serializable{
	
	/**
	 * Java serialization compares this value when reading an instance back, so keeping it fixed
	 * lets a stream written before a field was added still load, with the new field left null.
	 */
	private static final long serialVersionUID = 1613370127810520672L;
	
	private Long id;
	private String meetingId;
	private String number;
	private String participantPhoneNumber;
	private String type;
	private Boolean meetingStatusListen;
	private String listenIcon;
	private String speakIcon;
	private Boolean meetingStatusSpeak;
	private String memberStatus;
	/**
	 * Every Boolean field starts as null, so a caller that unboxes one in a condition before it is
	 * set gets a NullPointerException.
	 */
	private Boolean changePermissions;
	private Boolean kick;
	
	
	
	public Boolean getChangePermissions() {
		return changePermissions;
	}

	public void setChangePermissions(Boolean changePermissions) {
		this.changePermissions = changePermissions;
	}

	public Boolean getKick() {
		return kick;
	}

	public void setKick(Boolean kick) {
		this.kick = kick;
	}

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

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public Boolean getMeetingStatusListen() {
		return meetingStatusListen;
	}

	public void setMeetingStatusListen(Boolean meetingStatusListen) {
		this.meetingStatusListen = meetingStatusListen;
	}

	public Boolean getMeetingStatusSpeak() {
		return meetingStatusSpeak;
	}

	public void setMeetingStatusSpeak(Boolean meetingStatusSpeak) {
		this.meetingStatusSpeak = meetingStatusSpeak;
	}

	public String getMemberStatus() {
		return memberStatus;
	}
	
	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public String getListenIcon() {
		return listenIcon;
	}

	public void setListenIcon(String listenIcon) {
		this.listenIcon = listenIcon;
	}

	public String getSpeakIcon() {
		return speakIcon;
	}

	public void setSpeakIcon(String speakIcon) {
		this.speakIcon = speakIcon;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	
	
}
