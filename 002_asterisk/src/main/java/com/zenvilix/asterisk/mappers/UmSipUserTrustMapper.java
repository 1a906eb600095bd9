/*
 * Declares one lookup that returns the UmSipUserTrust rows of a device, keyed by deviceId.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.UmSipUserTrust;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 信任表(um_sip_user_trust)表数据库访问层
 *
 */
public interface UmSipUserTrustMapper {

    List<UmSipUserTrust> listTrustByDeviceId(@Param("deviceId") String deviceId);

}
