/*
 * Maps one row of gs_hunt_group_member through MyBatis-Plus: a member's group number, display ID,
 * device number, lock flag, priorities, time index and state. Its groupNumber has the same name
 * and Integer type as the field in GsHuntGroup.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("gs_hunt_group_member")
public class GsHuntGroupMember implements Serializable {

    /**
     * A fixed version, so objects serialized before a field is added stay readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A database auto-increment key that MyBatis-Plus writes back after an insert; it is null
     * before then.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 组号
     */
    private Integer groupNumber;

    /**
     * ID信息   用于显示成员信息
     */
    private String memberDeviceId;


    /**
     * Device信息  用于接听群组队列中的呼叫
     */
    private String memberNumber;

    /**
     * 锁定
     */
    private String locked;

    /**
     * 优先级
     */
    private String priority;

    /**
     * 时间下标
     */
    private String timeIndex;

    /**
     * 时间优先级
     */
    private String timePriority;

    /**
     * 状态
     */
    private String state;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }

    public Integer getGroupNumber() {
        return groupNumber;
    }

    public String getMemberDeviceId() {
        return memberDeviceId;
    }

    public void setMemberDeviceId(String memberDeviceId) {
        this.memberDeviceId = memberDeviceId;
    }

    /**
     * priority is a String, so ordering by it with String.compareTo compares text, and "10" sorts
     * before "9". timePriority behaves the same way.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getPriority() {
        return priority;
    }

    public void setTimeIndex(String timeIndex) {
        this.timeIndex = timeIndex;
    }

    public String getTimeIndex() {
        return timeIndex;
    }

    public void setTimePriority(String timePriority) {
        this.timePriority = timePriority;
    }

    public String getTimePriority() {
        return timePriority;
    }

    /**
     * state and locked are free Strings with no checks in this class.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }
}
