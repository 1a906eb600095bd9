/*
 * Counts blacklist rows for a terminal device, with the device id and the number bound as deviceId
 * and blackNumber for the mapped statement.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.UmSipUserBlack;

import org.apache.ibatis.annotations.Param;

/**
 * 终端黑名单 Mapper 接口
 */
public interface UmSipUserBlackMapper extends BaseMapper<UmSipUserBlack> {
    long countUmSipUserBlack(@Param("deviceId") String deviceId, @Param("blackNumber") String blackNumber);
}
