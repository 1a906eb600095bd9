/*
 * Snapshot of one conference: meeting id, initiator number, subject, status, access code, start
 * and end times, remaining time, and two options kept as strings. The class has getters and
 * setters only and no validation. Any field may be null, including the boxed Long fields number
 * and timeRemaining, so unbox them only after a null check.
 */
package com.zenvilix.asterisk.base.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 会议信息（立即式会议与开始的预定式会议），以 JSON 存于 redis，立即式会议另存于 ss_instant_meeting_info
 */
public class SsInstantMeetingInfo implements Serializable {

	private static final long serialVersionUID = -7442893140226371086L;

	private String meetingId;// 会议id
	/**
	 * A Long, so a phone number with a leading zero cannot be held as written; "0123" would become
	 * 123.
	 */
	private Long number;// 发起人号码
	private String subject;// 主题
	private String meetingStatus;// 会议状态
	private String meetingAccessCode;// 接入码
	/**
	 * The getters and setters hand out the same Date instance, so changing a returned Date changes
	 * this object too.
	 */
	private Date startTime;
	private Date endTime;
	private Long timeRemaining;
	private String onGoingConferencePromptTone;// 会议进行中提示音
	private String automaticallyAddParticipant;// 自动加入参会人

	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public Long getNumber() {
		return number;
	}
	public void setNumber(Long number) {
		this.number = number;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMeetingStatus() {
		return meetingStatus;
	}
	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}
	public String getMeetingAccessCode() {
		return meetingAccessCode;
	}
	public void setMeetingAccessCode(String meetingAccessCode) {
		this.meetingAccessCode = meetingAccessCode;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Long getTimeRemaining() {
		return timeRemaining;
	}
	public void setTimeRemaining(Long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
	public String getOnGoingConferencePromptTone() {
		return onGoingConferencePromptTone;
	}
	public void setOnGoingConferencePromptTone(String onGoingConferencePromptTone) {
		this.onGoingConferencePromptTone = onGoingConferencePromptTone;
	}
	public String getAutomaticallyAddParticipant() {
		return automaticallyAddParticipant;
	}
	public void setAutomaticallyAddParticipant(String automaticallyAddParticipant) {
		this.automaticallyAddParticipant = automaticallyAddParticipant;
	}
}
