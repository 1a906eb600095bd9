/*
 * Database entity for one member time window. Start and end are each split into hour, minute and
 * second integers, weeks holds the applicable days as a string, and timeIndex is a string
 * identifier for the range.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 群组成员时间段；weeks 为 0..6（0=周日）
 */
@TableName("gls_hunt_group_time_range")
public class GlsHuntGroupTimeRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 时间段索引 */
    private String timeIndex;

    /**
     * Boxed, so an unset column reads as null rather than 0; check each part before combining
     * them. For 08:30:00 the values are startHour 8, startMinute 30 and startSecond 0.
     */
    private Integer startHour;

    private Integer startMinute;

    private Integer startSecond;

    /**
     * Nothing in this class checks that the end is after the start, or that the parts stay within
     * clock ranges such as 0–23 and 0–59.
     */
    private Integer endHour;

    private Integer endMinute;

    private Integer endSecond;

    /** 星期 */
    private String weeks;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(String timeIndex) {
        this.timeIndex = timeIndex;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    /**
     * Raw string. Its numbering (0 = Sunday) differs from Calendar.DAY_OF_WEEK, where Sunday is 1,
     * so convert before comparing.
     */
    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
