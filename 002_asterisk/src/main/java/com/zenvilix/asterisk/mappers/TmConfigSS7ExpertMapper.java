/*
 * Finds the TmConfigSS7Expert row for an office route id, limited to trunkDirection bothTrunk or
 * inTrunk.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.TmConfigSS7Expert;

import java.util.Arrays;
import java.util.List;

public interface TmConfigSS7ExpertMapper extends BaseMapper<TmConfigSS7Expert> {

    default TmConfigSS7Expert getByOfficeRouteId(String officeRouteId){
        LambdaQueryWrapper<TmConfigSS7Expert> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmConfigSS7Expert::getOfficeRouteId,officeRouteId);
        wrapper.in(TmConfigSS7Expert::getTrunkDirection, Arrays.asList("bothTrunk","inTrunk"));
        // bothTrunk sorts before inTrunk, and among rows with the same direction the lowest
        // signallingType comes first.
        wrapper.orderByAsc(TmConfigSS7Expert::getTrunkDirection);
        wrapper.orderByAsc(TmConfigSS7Expert::getSignallingType);
        // Taking the first element of selectList tolerates several matches; an empty list returns
        // null.
        List<TmConfigSS7Expert> configList = this.selectList(wrapper);
        if(configList.isEmpty()){
            return null;
        }
        return configList.get(0);
    }

}
