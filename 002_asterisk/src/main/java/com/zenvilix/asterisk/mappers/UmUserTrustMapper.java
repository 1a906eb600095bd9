/*
 * Queries the trust table um_sip_user_trust: whether one device trusts another, and a list of
 * strings for an extension.
 */
package com.zenvilix.asterisk.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultType;
import org.apache.ibatis.annotations.Select;

/**
 * 信任表(um_sip_user_trust)表数据库访问层
 *
 */
public interface UmUserTrustMapper {

    /**
     * Returns how many rows link deviceId to trustDeviceId; 0 means there is no trust entry.
     */
    @Select("select count(1) total" +
            "                   from um_sip_user_trust t" +
            "             where t.device_id = #{deviceId}" +
            "          and t.trust_device_id = #{trustDeviceId}")
    @ResultType(Integer.class)
    Integer userTrustNumber(@Param("deviceId") String deviceId, @Param("trustDeviceId") String trustDeviceId);


    List<String> queryTrustList(@Param("exten") String exten);
}
