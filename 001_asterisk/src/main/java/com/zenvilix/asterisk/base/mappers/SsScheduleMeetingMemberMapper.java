/*
 * MyBatis mapper for scheduled-meeting participants: list or delete them by meeting ID, or remove
 * them by number.
 */
package com.zenvilix.asterisk.base.mappers;

import com.zenvilix.asterisk.base.entity.SsScheduleMeetingMember;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 功 能 : 预约会议参会人员 Mapper
 */
public interface SsScheduleMeetingMemberMapper {

    List<SsScheduleMeetingMember> getAllByMeetingId(@Param("meetingId") String meetingId);

    void removeMemberByNumber(@Param("number") String number);

    void deleteMeetingMemberByMeetingId(@Param("meetingId") String meetingId);
}
