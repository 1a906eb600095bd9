package com.zenvilix.asterisk.mappers;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * count(1) always yields one row, so the result is never null; 0 means no record has the device
 * id.
 */
public interface UmDeviceIdMapper {

    /**
     * 获取拥有指定 设备 ID 的记录数
     * @param deviceId 设备 id
     * @return 记录数
     */
    @Select("select count(1) total " +
            "             from um_device_id d " +
            "            where d.device_id = #{deviceId} ")
    Integer count(@Param("deviceId") String deviceId);
}
