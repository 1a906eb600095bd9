/*
 * Reads UmPbxGroupConfig rows in two ways: the one row for a device that has a group number, and
 * all rows that share a group number.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UmPbxGroupConfig;

import java.util.List;

public interface UmPbxGroupConfigMapper extends BaseMapper<UmPbxGroupConfig> {

    default UmPbxGroupConfig queryPbxGroupNumberByDeviceId(String deviceId){
        LambdaQueryWrapper<UmPbxGroupConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmPbxGroupConfig::getDeviceId,deviceId);
        // A device whose row has a null groupNumber returns null here, as if it had no row.
        wrapper.isNotNull(UmPbxGroupConfig::getGroupNumber);
        UmPbxGroupConfig umPbxGroupConfig = this.selectOne(wrapper);
        return umPbxGroupConfig;
    }

    default List<UmPbxGroupConfig> queryPbxGroupNumberByGroupNumber(String groupNumber){
        LambdaQueryWrapper<UmPbxGroupConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmPbxGroupConfig::getGroupNumber,groupNumber);
        // selectList returns an empty list, not null, when no row has that group number.
        List<UmPbxGroupConfig> umPbxGroupConfigList = this.selectList(wrapper);
        return umPbxGroupConfigList;
    }

}
