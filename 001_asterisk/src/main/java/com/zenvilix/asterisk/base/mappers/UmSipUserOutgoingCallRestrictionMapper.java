/*
 * Reads the outgoing call restriction row for one terminal device by exact device id, returning
 * null when the device has none. selectOne expects the device id to identify at most one row.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.UmSipUserOutgoingCallRestriction;

/**
 * 用户外呼限制  Mapper 接口
 */
public interface UmSipUserOutgoingCallRestrictionMapper extends BaseMapper<UmSipUserOutgoingCallRestriction> {
    default UmSipUserOutgoingCallRestriction getUmSipUserOutgoingCallRestriction(String deviceId) {
        LambdaQueryWrapper<UmSipUserOutgoingCallRestriction> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UmSipUserOutgoingCallRestriction::getDeviceId, deviceId);
        return selectOne(queryWrapper);
    }
}
