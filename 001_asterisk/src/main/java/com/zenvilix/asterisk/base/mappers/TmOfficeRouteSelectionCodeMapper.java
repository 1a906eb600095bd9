/*
 * Reads the single selection code row for a given code with selectOne: null when the code is not
 * configured, and a MyBatis-Plus error if several rows share it.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmOfficeRouteSelectionCode;

/**
 * 局向选择码 Mapper 接口
 */
public interface TmOfficeRouteSelectionCodeMapper extends BaseMapper<TmOfficeRouteSelectionCode> {
    default TmOfficeRouteSelectionCode getByOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
        LambdaQueryWrapper<TmOfficeRouteSelectionCode> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmOfficeRouteSelectionCode::getOfficeRouteSelectionCode, officeRouteSelectionCode);
        return selectOne(queryWrapper);
    }
}
