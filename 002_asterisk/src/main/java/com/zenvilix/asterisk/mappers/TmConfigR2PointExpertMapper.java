/*
 * Finds the TmConfigR2PointExpert row for an office route id, limited to trunkDirection bothTrunk
 * or inTrunk.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.TmConfigR2PointExpert;

import java.util.Arrays;
import java.util.List;

public interface TmConfigR2PointExpertMapper extends BaseMapper<TmConfigR2PointExpert> {

    default TmConfigR2PointExpert getByOfficeRouteId(String officeRouteId){
        LambdaQueryWrapper<TmConfigR2PointExpert> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmConfigR2PointExpert::getOfficeRouteId,officeRouteId);
        wrapper.in(TmConfigR2PointExpert::getTrunkDirection, Arrays.asList("bothTrunk","inTrunk"));
        // Ascending text order puts bothTrunk before inTrunk, so a bothTrunk row is returned when
        // both exist.
        wrapper.orderByAsc(TmConfigR2PointExpert::getTrunkDirection);
        List<TmConfigR2PointExpert> configList = this.selectList(wrapper);
        // Taking the first element of selectList avoids failing when several rows match; no match
        // returns null.
        if(configList.isEmpty()){
            return null;
        }
        return configList.get(0);
    }

}
