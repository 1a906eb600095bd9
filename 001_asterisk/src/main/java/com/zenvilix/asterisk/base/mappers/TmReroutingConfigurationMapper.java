/*
 * Finds the route number of a rerouting configuration row that matches a selection code, an office
 * route id and a call source number together.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.ReroutingConfiguration;

import java.util.List;

public interface TmReroutingConfigurationMapper extends BaseMapper<ReroutingConfiguration> {
    default Integer getRouteno(Integer officeRouteSelectionCode, Integer officeRouteid, Integer callsourceno) {
        LambdaQueryWrapper<ReroutingConfiguration> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(ReroutingConfiguration::getOfficeRouteSelectionCode, officeRouteSelectionCode);
        queryWrapper.eq(ReroutingConfiguration::getOfficeRouteid, officeRouteid);
        queryWrapper.eq(ReroutingConfiguration::getCallsourceno, callsourceno);

        List<ReroutingConfiguration> reroutingConfigurations = selectList(queryWrapper);

        // No ordering is set, so when several rows match, the result is whichever one the database
        // lists first. With no match the result is null rather than an exception.
        return reroutingConfigurations.isEmpty() ? null : reroutingConfigurations.get(0).getRouteno();
    }
}
