/*
 * MyBatis-Plus mapper for scheduled meetings, with delete and status-change statements keyed on
 * meetingId and a lookup of a meeting by PIN.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.SsScheduleMeeting;

import org.apache.ibatis.annotations.Param;

/**
 * 功 能 : 预约会议 Mapper
 */
public interface ScheduleMeetingMapper extends BaseMapper<SsScheduleMeeting> {

    void deleteMeetingByMeetingId(@Param("meetingId") String meetingId);

    default SsScheduleMeeting queryMeetingIdByPassword(String pin){

        LambdaQueryWrapper<SsScheduleMeeting> lambdaQueryWrapper = new LambdaQueryWrapper<>();

        // The PIN matches when it equals either the guest or the moderator password.
        lambdaQueryWrapper.eq(SsScheduleMeeting::getGuestPassword,pin).or().eq(SsScheduleMeeting::getModeratorPassword,pin);

        // Null when no meeting has the PIN; a PIN found in several meetings, as either password,
        // makes selectOne throw.
        return this.selectOne(lambdaQueryWrapper) == null ? null : this.selectOne(lambdaQueryWrapper) ;
    }

    void modifyStatus(@Param("meetingId") String meetingId);

}
