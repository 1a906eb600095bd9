/*
 * Looks up PRA/QSIG configuration rows for an office route. It either finds an exact match on
 * direction, route and call source number, or picks a preferred row among those whose trunk
 * direction is bothTrunk or inTrunk.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmPraQsigExpertConfig;

import java.util.Arrays;
import java.util.List;

/**
 * PRA QSIG 专家配置 Mapper 接口
 */
public interface TmPraQsigExpertConfigMapper extends BaseMapper<TmPraQsigExpertConfig> {
    /**
     * The first argument is the trunk direction, not the route id. All three filters must hold,
     * and selectOne expects at most one row.
     */
    default TmPraQsigExpertConfig getByOfficeRouteIdAndCallSourceNo(String trunkDirection, String officeRouteId, String callSourceNo) {
        LambdaQueryWrapper<TmPraQsigExpertConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmPraQsigExpertConfig::getCallSourceNo, callSourceNo);
        queryWrapper.eq(TmPraQsigExpertConfig::getOfficeRouteId, officeRouteId);
        queryWrapper.eq(TmPraQsigExpertConfig::getTrunkDirection, trunkDirection);

        return selectOne(queryWrapper);
    }

    default TmPraQsigExpertConfig getByOfficeRouteId(String officeRouteId) {
        LambdaQueryWrapper<TmPraQsigExpertConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmPraQsigExpertConfig::getOfficeRouteId, officeRouteId);
        queryWrapper.in(TmPraQsigExpertConfig::getTrunkDirection, Arrays.asList("bothTrunk", "inTrunk"));
        // Sorting the direction text ascending puts "bothTrunk" before "inTrunk", so a bothTrunk
        // row is preferred. Taking the first of a list also avoids a selectOne error when both
        // exist.
        queryWrapper.orderByAsc(TmPraQsigExpertConfig::getTrunkDirection);

        List<TmPraQsigExpertConfig> configList = selectList(queryWrapper);

        return configList.isEmpty() ? null : configList.get(0);
    }
}
