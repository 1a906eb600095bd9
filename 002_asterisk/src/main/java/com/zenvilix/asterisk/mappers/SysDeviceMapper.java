/*
 * Adds a lookup of one SysDevice by its upSlotNumber to the CRUD methods BaseMapper supplies.
 * selectOne returns null when no row matches and expects at most one.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.SysDevice;

public interface SysDeviceMapper extends BaseMapper<SysDevice> {

    default SysDevice getByUpSlotNumber(String upSlotNumber){
        LambdaQueryWrapper<SysDevice> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysDevice::getUpSlotNumber,upSlotNumber);
        return selectOne(wrapper);
    }

}
