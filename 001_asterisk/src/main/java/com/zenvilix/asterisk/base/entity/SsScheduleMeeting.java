/*
 * Maps one row of the ss_schedule_meeting table for MyBatis-Plus: each field becomes a column,
 * read into a new instance on select and written from it on insert or update. The database assigns
 * the id on insert, and three fields override the update strategy so that they can be cleared.
 * Times and durations are kept as strings exactly as given, and the class does no parsing, range
 * check or consistency check between meetingDuration and its hour and minute parts.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName(value="ss_schedule_meeting")
public class SsScheduleMeeting implements Serializable{
	
	private static final long serialVersionUID = 1438885419729819226L;
	/**
	 * IdType.AUTO relies on the column's auto-increment: leave id null when inserting, and
	 * MyBatis-Plus writes the generated key back into this field afterwards.
	 */
	@TableId(type = IdType.AUTO)
	private Long id;
	private String scheduler;
	private String meetingId;
	private String accessCode;
	
	private String voiceEncryption;
	
	private String subject;
	// 会议参与人员数量
	private Integer numberOfParticipants;
	private String moderatorPassword;
	private String guestPassword;
	
	private String startTime;
	private String meetingDuration;
	
	/**
	 * IGNORED makes an update by id write this column even when the value is null, so setting the
	 * hour to null clears it in the row; fields without the annotation follow the global strategy,
	 * which by default skips nulls and keeps the stored value.
	 */
	@TableField(updateStrategy=FieldStrategy.IGNORED)
	private String meetingDurationHour;
	
	/**
	 * Follows the same rule as the hour: a null minute is written through on update and wipes the
	 * column.
	 */
	@TableField(updateStrategy=FieldStrategy.IGNORED)
	private String meetingDurationMinute;
	
	/**
	 * intervalSecond below is the third write-through field, so a null interval clears its column,
	 * whereas a null prompt-tone value here is skipped on update under the default strategy and
	 * the stored value stays.
	 */
	private String onGoingConferencePromptTone;
	
	// 每隔 x秒，播放一次语音
	@TableField(updateStrategy=FieldStrategy.IGNORED)
	private Integer intervalSecond;
	
	
	// 自动添加参会人员
	private String automaticAddParticipants;
	/**
	 * meetingStatus is a free-form string, and this class enforces no set of allowed states.
	 */
	private String meetingStatus;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getScheduler() {
		return scheduler;
	}
	public void setScheduler(String scheduler) {
		this.scheduler = scheduler;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public String getAccessCode() {
		return accessCode;
	}
	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}
	public String getVoiceEncryption() {
		return voiceEncryption;
	}
	public void setVoiceEncryption(String voiceEncryption) {
		this.voiceEncryption = voiceEncryption;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Integer getNumberOfParticipants() {
		return numberOfParticipants;
	}
	public void setNumberOfParticipants(Integer numberOfParticipants) {
		this.numberOfParticipants = numberOfParticipants;
	}
	public String getModeratorPassword() {
		return moderatorPassword;
	}
	public void setModeratorPassword(String moderatorPassword) {
		this.moderatorPassword = moderatorPassword;
	}
	public String getGuestPassword() {
		return guestPassword;
	}
	public void setGuestPassword(String guestPassword) {
		this.guestPassword = guestPassword;
	}
	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getMeetingDuration() {
		return meetingDuration;
	}
	public void setMeetingDuration(String meetingDuration) {
		this.meetingDuration = meetingDuration;
	}
	
	public String getMeetingDurationHour() {
		return meetingDurationHour;
	}
	public void setMeetingDurationHour(String meetingDurationHour) {
		this.meetingDurationHour = meetingDurationHour;
	}
	public String getMeetingDurationMinute() {
		return meetingDurationMinute;
	}
	public void setMeetingDurationMinute(String meetingDurationMinute) {
		this.meetingDurationMinute = meetingDurationMinute;
	}
	public String getOnGoingConferencePromptTone() {
		return onGoingConferencePromptTone;
	}
	public void setOnGoingConferencePromptTone(String onGoingConferencePromptTone) {
		this.onGoingConferencePromptTone = onGoingConferencePromptTone;
	}
	public Integer getIntervalSecond() {
		return intervalSecond;
	}
	public void setIntervalSecond(Integer intervalSecond) {
		this.intervalSecond = intervalSecond;
	}
	public String getAutomaticAddParticipants() {
		return automaticAddParticipants;
	}
	public void setAutomaticAddParticipants(String automaticAddParticipants) {
		this.automaticAddParticipants = automaticAddParticipants;
	}
	public String getMeetingStatus() {
		return meetingStatus;
	}
	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}
	
	
}
