/*
 * Counts ss_instant_meeting_info rows that match a caller number and an access code, and one
 * method further narrows the count to a single meeting id; a result above zero means a match
 * exists. Both methods are plain annotation queries that share the same base filter.
 */
package com.zenvilix.asterisk.mappers;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SsInstantMeetingInfoMapper {

    @Select("select count(1)                         \n"+
            "  from ss_instant_meeting_info i        \n"+
            " where number= #{caller}                \n"+
            "   and meeting_access_code = #{password}" )
    int verifyPassword(@Param("caller")Long caller,@Param("password")String password);

    /**
     * Adds meeting_id to the filter, so a code that is valid for another meeting of the same
     * caller counts as 0.
     */
    @Select("select count(1)                         \n"+
            "  from ss_instant_meeting_info i        \n"+
            " where number= #{caller}                \n"+
            "   and meeting_access_code = #{password} \n"+
            "   and meeting_id = #{meetingId}"
           )
    int verifyPassord(@Param("caller")Long caller,@Param("password")String password,@Param("meetingId")String meetingId);
}
