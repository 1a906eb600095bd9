/*
 * MyBatis-Plus entity for sm_license_config rows holding capacity limits: recording count,
 * extension registrations, extension concurrency, meeting rooms and people per meeting room. It
 * does not implement Serializable, so Java serialization of it fails with
 * NotSerializableException.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName("sm_license_config")
public class SmLicenseConfig {

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 电话录音最大数量
     */
    private Integer maxExtensionRecordNum;

    /**
     * 最大分机注册数
     */
    private Integer maxExtensionRegisterNum;

    /**
     * 最大分机并发数
     */
    private Integer maxExtensionConcurrencyNum;

    /**
     * 最大会议室数
     */
    private Integer maxMeetingRoomNum;

    /**
     * 最大会议室人数
     */
    private Integer maxMeetingRoom_peopleNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMaxExtensionRecordNum() {
        return maxExtensionRecordNum;
    }

    /**
     * Every limit here is an Integer that may be null; nothing distinguishes an unset limit from
     * zero or rejects negative values.
     */
    public void setMaxExtensionRecordNum(Integer maxExtensionRecordNum) {
        this.maxExtensionRecordNum = maxExtensionRecordNum;
    }

    public Integer getMaxExtensionRegisterNum() {
        return maxExtensionRegisterNum;
    }

    public void setMaxExtensionRegisterNum(Integer maxExtensionRegisterNum) {
        this.maxExtensionRegisterNum = maxExtensionRegisterNum;
    }

    public Integer getMaxExtensionConcurrencyNum() {
        return maxExtensionConcurrencyNum;
    }

    public void setMaxExtensionConcurrencyNum(Integer maxExtensionConcurrencyNum) {
        this.maxExtensionConcurrencyNum = maxExtensionConcurrencyNum;
    }

    public Integer getMaxMeetingRoomNum() {
        return maxMeetingRoomNum;
    }

    public void setMaxMeetingRoomNum(Integer maxMeetingRoomNum) {
        this.maxMeetingRoomNum = maxMeetingRoomNum;
    }

    /**
     * The underscore in maxMeetingRoom_peopleNum carries into the getter and setter names, so the
     * bean property is maxMeetingRoom_peopleNum; renaming the field also changes the property name
     * seen by mapping and binding code.
     */
    public Integer getMaxMeetingRoom_peopleNum() {
        return maxMeetingRoom_peopleNum;
    }

    public void setMaxMeetingRoom_peopleNum(Integer maxMeetingRoom_peopleNum) {
        this.maxMeetingRoom_peopleNum = maxMeetingRoom_peopleNum;
    }
}
