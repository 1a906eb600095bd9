/*
 * Fetches the UmOutgoingBusyCallback row for a callee number or for a device id, and skips the
 * query when the input is empty.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UmOutgoingBusyCallback;

import org.apache.commons.lang3.StringUtils;

public interface UmOutgoingBusyCallbackMapper extends BaseMapper<UmOutgoingBusyCallback> {

    default UmOutgoingBusyCallback getByNumber(String calleeNumber){
        // StringUtils.isEmpty is true for null and "", and both return null. A blank string such
        // as " " still reaches the database.
        if(StringUtils.isEmpty(calleeNumber)){
            return null;
        }
        LambdaQueryWrapper<UmOutgoingBusyCallback> queryWrapper =
                new LambdaQueryWrapper<UmOutgoingBusyCallback>().eq(UmOutgoingBusyCallback::getNumber,calleeNumber);
        // selectOne expects one row per number and returns null when none exists.
        return this.selectOne(queryWrapper);
    }

    default UmOutgoingBusyCallback getByDeviceId(String deviceId){
        if(StringUtils.isEmpty(deviceId)){
            return null;
        }
        LambdaQueryWrapper<UmOutgoingBusyCallback> queryWrapper =
                new LambdaQueryWrapper<UmOutgoingBusyCallback>().eq(UmOutgoingBusyCallback::getDeviceId,deviceId);
        return this.selectOne(queryWrapper);
    }

}
