/*
 * Fetches one um_sip_user_secret row for a device into SipUserSecret, filtered by type 'manage',
 * by type 'secret', or not by type. Each method maps the five columns explicitly through @Results
 * and reads id as a BIGINT.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.SipUserSecret;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.type.JdbcType;

/**
 * 关联电话表(UmSipUserSecret)表数据库访问层
 *
 */
public interface UmSipUserSecretMapper extends BaseMapper<SipUserSecret> {


    /**
     * Returns null when the device has no 'manage' row; more than one such row makes MyBatis fail
     * the single-result call.
     */
    @Select("SELECT * FROM um_sip_user_secret WHERE device_id = #{deviceId} AND TYPE = 'manage'")
    @Results({
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "type", property = "type"),
            @Result(column = "secret_device_id", property = "secretDeviceId"),
            @Result(column = "manage_device_id", property = "manageDeviceId"),
    })
    SipUserSecret getByManage(@Param("deviceId") String deviceId);

    @Select("SELECT * FROM um_sip_user_secret WHERE device_id = #{deviceId} AND TYPE = 'secret'")
    @Results({
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "type", property = "type"),
            @Result(column = "secret_device_id", property = "secretDeviceId"),
            @Result(column = "manage_device_id", property = "manageDeviceId"),
    })
    SipUserSecret getBySecret(@Param("deviceId") String deviceId);

    /**
     * With no type filter, a device holding both a 'manage' and a 'secret' row matches twice, and
     * the single-object return then makes the call fail.
     */
    @Select("SELECT * FROM um_sip_user_secret WHERE device_id = #{deviceId} ")
    @Results({
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "type", property = "type"),
            @Result(column = "secret_device_id", property = "secretDeviceId"),
            @Result(column = "manage_device_id", property = "manageDeviceId"),
    })
    SipUserSecret getByDeviceId(@Param("deviceId") String deviceId);

}
