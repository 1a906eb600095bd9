/*
 * Persists SysCallLog rows through MyBatis-Plus BaseMapper and adds one default update that sets
 * remarks and status on the row chosen by the entity's id.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.SysCallLog;

public interface SysCallLogMapper extends BaseMapper<SysCallLog> {
    /**
     * 根据id 更新 remarks status
     *
     * @param sysCallLog
     * @return
     */
    default int update(SysCallLog sysCallLog) {
        LambdaUpdateWrapper<SysCallLog> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(SysCallLog::getId,sysCallLog.getId());
        // set() writes the value even when it is null, so a null remarks or status clears that
        // column.
        wrapper.set(SysCallLog::getRemarks,sysCallLog.getRemarks());
        wrapper.set(SysCallLog::getStatus,sysCallLog.getStatus());
        // Returns the affected row count, which is 0 when no row has that id; a null id becomes id
        // = NULL and matches nothing.
        return update(sysCallLog,wrapper);
    }
}
