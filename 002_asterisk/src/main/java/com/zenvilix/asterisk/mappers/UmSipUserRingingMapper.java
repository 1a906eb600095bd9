/*
 * Reads ringing rules from um_sip_user_ringing into UmSipUserRinging, either by SIP number or by
 * device and ringing type ('simultaneous' or 'sequential'). All three queries return the same
 * columns and rename number_1 to number_10 as number_one to number_ten. Each returns a single
 * object: null when no row matches, and MyBatis raises an error when more than one does.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.UmSipUserRinging;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 响铃规则表数据库访问层
 *
 */
public interface UmSipUserRingingMapper {

    @Select("select r.id " +
            "                           ,r.device_id " +
            "                           ,r.ringing_type " +
            "                           ,r.trigger_type " +
            "                           ,r.number_1 number_one " +
            "                           ,r.number_2 number_two " +
            "                           ,r.number_3 number_three " +
            "                           ,r.number_4 number_four " +
            "                           ,r.number_5 number_five " +
            "                           ,r.number_6 number_six " +
            "                           ,r.number_7 number_seven " +
            "                           ,r.number_8 number_eight " +
            "                           ,r.number_9 number_nine " +
            "                           ,r.number_10 number_ten " +
            "   from um_sip_user_ringing r " +
            "    where r.sip_number = #{number} ")
    UmSipUserRinging queryRingingConfig(@Param("number") String deviceId);

    /**
     * Same column list as queryRingingConfig, but keyed by device_id and limited to ringing_type
     * 'simultaneous'.
     */
    @Select("select r.id " +
            "                           ,r.device_id " +
            "                           ,r.ringing_type " +
            "                           ,r.trigger_type " +
            "                           ,r.number_1 number_one " +
            "                           ,r.number_2 number_two " +
            "                           ,r.number_3 number_three " +
            "                           ,r.number_4 number_four " +
            "                           ,r.number_5 number_five " +
            "                           ,r.number_6 number_six " +
            "                           ,r.number_7 number_seven " +
            "                           ,r.number_8 number_eight " +
            "                           ,r.number_9 number_nine " +
            "                           ,r.number_10 number_ten " +
            "   from um_sip_user_ringing r " +
            "    where r.device_id = #{deviceId}" +
            "  and r.ringing_type = 'simultaneous'")
    UmSipUserRinging querySimultaneous(@Param("deviceId") String deviceId);


    @Select("select r.id " +
            "                           ,r.device_id " +
            "                           ,r.ringing_type " +
            "                           ,r.trigger_type " +
            "                           ,r.number_1 number_one " +
            "                           ,r.number_2 number_two " +
            "                           ,r.number_3 number_three " +
            "                           ,r.number_4 number_four " +
            "                           ,r.number_5 number_five " +
            "                           ,r.number_6 number_six " +
            "                           ,r.number_7 number_seven " +
            "                           ,r.number_8 number_eight " +
            "                           ,r.number_9 number_nine " +
            "                           ,r.number_10 number_ten " +
            "   from um_sip_user_ringing r " +
            "    where r.device_id = #{deviceId}" +
            "  and r.ringing_type = 'sequential'")
    UmSipUserRinging queryFlowRing(String deviceId);

}
