/*
 * Reads a SysLogSwitch by id and updates its status by id through MyBatis-Plus lambda wrappers.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.SysLogSwitch;

import org.apache.commons.lang3.ObjectUtils;

public interface SysLogSwitchMapper extends BaseMapper<SysLogSwitch> {
    default SysLogSwitch getSysLogSwitchById(Long id) {
        LambdaQueryWrapper<SysLogSwitch> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysLogSwitch::getId, id);
        return selectOne(queryWrapper);
    }

    default int updateSysLogSwitchStatusById(SysLogSwitch sysLogSwitch) {
        // ObjectUtils.isEmpty is true for a null entity, which returns 0 rows updated without
        // reaching the database.
        if (ObjectUtils.isEmpty(sysLogSwitch)) {
            return 0;
        }
        LambdaUpdateWrapper<SysLogSwitch> updateWrapper = new LambdaUpdateWrapper<>();
        // set() writes status even when it is null, and update() also writes the entity's other
        // non-null fields; the id condition limits the change to that one row.
        updateWrapper.set(SysLogSwitch::getStatus, sysLogSwitch.getStatus());
        updateWrapper.eq(SysLogSwitch::getId, sysLogSwitch.getId());
        return update(sysLogSwitch, updateWrapper);
    }

}
