/*
 * Database entity for one routing time segment. Each row carries a type string plus three
 * start/end pairs, for time, day and month, all kept as strings.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 局向路由时间段；timeSegmentType: day/week/month
 */
@TableName("tm_time_segment")
public class TmTimeSegment implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 时间段索引 */
    private String timeSegmentIndex;

    /** 时间段类型 */
    private String timeSegmentType;

    /**
     * Text, so ordering is lexicographic: "9:00" sorts after "10:00" unless values are zero-padded
     * or parsed first.
     */
    private String startTime;

    private String endTime;

    /**
     * Also unparsed strings; this class does no range or order check, so start may exceed end.
     */
    private String startDay;

    private String endDay;

    /**
     * As text, "12" sorts before "2", so month bounds need numeric parsing before comparison.
     */
    private String startMonth;

    private String endMonth;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTimeSegmentIndex() {
        return timeSegmentIndex;
    }

    public void setTimeSegmentIndex(String timeSegmentIndex) {
        this.timeSegmentIndex = timeSegmentIndex;
    }

    public String getTimeSegmentType() {
        return timeSegmentType;
    }

    /**
     * Raw string with no check here that it is one of the documented types.
     */
    public void setTimeSegmentType(String timeSegmentType) {
        this.timeSegmentType = timeSegmentType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }
}
