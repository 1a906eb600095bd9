package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UmSipUserSecretary;

import java.util.List;

/**
* @Description: (UmSipUserSecretary)表数据库访问层
*
*/
public interface UmSipUserSecretaryMapper extends BaseMapper<UmSipUserSecretary> {

    /**
    * @Description:  查询管理与秘书第一条，联系方式
    *
    */
    default UmSipUserSecretary queryUmSipUserSecretaryByDeviceId(String deviceId) {
        // Matches the device as manager or as secretary. When more than one row matches, the
        // first row returned is used; null when there is none.
        LambdaQueryWrapper<UmSipUserSecretary> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmSipUserSecretary::getManagerDeviceId,deviceId);
        wrapper.or();
        wrapper.eq(UmSipUserSecretary::getSecretaryDeviceId,deviceId);
        List<UmSipUserSecretary> list = selectList(wrapper);
        UmSipUserSecretary umSipUserSecretary = list.isEmpty() ? null : list.get(0);
        return umSipUserSecretary;
    }

    /**
    * @Description: 查询跟当前管理下的联系方式
    *
    */
    default List<UmSipUserSecretary> queryManagerSecretaryByDeviceId(String deviceId) {
        // Only rows where the device is the manager; an empty list when it has none.
        LambdaQueryWrapper<UmSipUserSecretary> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmSipUserSecretary::getManagerDeviceId,deviceId);
        List<UmSipUserSecretary> list = selectList(wrapper);
        return list;
    }

}
