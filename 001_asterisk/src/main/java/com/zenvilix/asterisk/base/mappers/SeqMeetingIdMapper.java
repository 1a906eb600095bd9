/*
 * Draws meeting IDs from the seq_meeting_id database sequence.
 */
package com.zenvilix.asterisk.base.mappers;

import org.apache.ibatis.annotations.Select;

/**
 * 会议id序列获取
 */
public interface SeqMeetingIdMapper {

    /**
     * Each call advances the sequence.
     */
    @Select("select next value for seq_meeting_id")
    int getNextMeetingId();
}
