/*
 * Queries office route rows by selection code, by any other selection code, or by route id. The
 * two selection-code lookups return lists, which are empty when nothing matches. The id lookup
 * uses selectOne and expects at most one row.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmOfficeRoute;

import java.util.List;

/**
 * 局向管理 Mapper 接口
 */
public interface TmOfficeRouteMapper extends BaseMapper<TmOfficeRoute> {
    default List<TmOfficeRoute> getOneByOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
        LambdaQueryWrapper<TmOfficeRoute> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmOfficeRoute::getOfficeRouteSelectionCode, officeRouteSelectionCode);
        return selectList(queryWrapper);
    }

    default List<TmOfficeRoute> getOneByOfficeRouteSelectionNotCode(Integer officeRouteSelectionCode) {
        LambdaQueryWrapper<TmOfficeRoute> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.ne(TmOfficeRoute::getOfficeRouteSelectionCode, officeRouteSelectionCode);
        // SQL <> never matches NULL, so this list leaves out routes with no selection code as well
        // as routes equal to the given code.
        return selectList(queryWrapper);
    }

    default TmOfficeRoute getOneByOfficeRouteId(Integer OfficeRouteId) {
        LambdaQueryWrapper<TmOfficeRoute> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmOfficeRoute::getOfficeRouteId, OfficeRouteId);
        return selectOne(queryWrapper);
    }

}
