/*
 * Persistent record of one call recording, mapped to a database table through MyBatis-Plus.
 * newRecord builds a fresh, unread record from the call and file details and stamps it with the
 * current time. The remaining fields, such as remark, label, password and recording time, are left
 * for later setters or come from rows loaded from the table.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * Binds the class to table um_sip_user_recording; unannotated fields map to columns by the
 * MyBatis-Plus naming rules in effect.
 */
@TableName("um_sip_user_recording")
public class UmSipUserRecording implements Serializable {

    /**
     * AUTO leaves the key to the database's auto-increment, so id is null on a new record until
     * the insert fills it in.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String deviceId;

    private String calleeDeviceId;

    /**
     * Set by newRecord to the moment the object is built, not the moment it is inserted.
     */
    private Date recordingDate;

    /**
     * A separate text field that newRecord does not fill, so records it creates start with null
     * here.
     */
    private String recordingTime;

    private String recordingFileName;

    private String recordingFilePath;

    private String remark;

    private String label;

    private String channel;

    private String password;

    /**
     * Boolean wrapper, so a row loaded with no value gives null rather than false; newRecord sets
     * it to false.
     */
    private Boolean isRead;

    private String ownerNumber;

    private String callId;

    /**
     * Copies the seven arguments into a new record, sets recordingDate to now and isRead to false,
     * and leaves id, recordingTime, remark, label and password null. For example, passing "1001",
     * "1002", "a.wav", "/rec", a channel, "1001" and a call id yields an unsaved, unread record
     * with no id until it is inserted. Arguments are stored as given, with no null checks.
     */
    public static UmSipUserRecording newRecord(String deviceId, String calleeDeviceId, String recordingFileName, String recordingFilePath, String channel, String ownerNumber, String callId){
        UmSipUserRecording umSipUserRecording = new UmSipUserRecording();
        umSipUserRecording.setDeviceId(deviceId);
        umSipUserRecording.setCalleeDeviceId(calleeDeviceId);
        umSipUserRecording.setRecordingFileName(recordingFileName);
        umSipUserRecording.setRecordingFilePath(recordingFilePath);
        umSipUserRecording.setChannel(channel);
        umSipUserRecording.setRecordingDate(new Date());
        umSipUserRecording.setIsRead(false);
        umSipUserRecording.setOwnerNumber(ownerNumber);
        umSipUserRecording.setCallId(callId);
        return umSipUserRecording;
    }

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

    public String getCalleeDeviceId() {
        return calleeDeviceId;
    }

    public void setCalleeDeviceId(String calleeDeviceId) {
        this.calleeDeviceId = calleeDeviceId;
    }

    public Date getRecordingDate() {
        return recordingDate;
    }

    public void setRecordingDate(Date recordingDate) {
        this.recordingDate = recordingDate;
    }

    public String getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(String recordingTime) {
        this.recordingTime = recordingTime;
    }

    public String getRecordingFileName() {
        return recordingFileName;
    }

    public void setRecordingFileName(String recordingFileName) {
        this.recordingFileName = recordingFileName;
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public void setRecordingFilePath(String recordingFilePath) {
        this.recordingFilePath = recordingFilePath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    /**
     * Setter takes a parameter named read but stores it in isRead, matching the getIsRead getter
     * name.
     */
    public void setIsRead(Boolean read) {
        isRead = read;
    }

    public String getOwnerNumber() {
        return ownerNumber;
    }

    public void setOwnerNumber(String ownerNumber) {
        this.ownerNumber = ownerNumber;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
