package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmConfigR2Point;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * tm_config_r2_point
 */
public interface TmConfigR2PointMapper extends BaseMapper<TmConfigR2Point> {

    /**
     * 查询槽位
     * @param officeRouteId
     * @return
     */
    @Select("SELECT p.slot  FROM  tm_config_r2_point p  LEFT JOIN tm_config_r2_point_expert e ON p.trunk_direction = e.trunk_direction  AND p.office_route_id = e.office_route_id  where e.office_route_id = #{officeRouteId} GROUP BY p.slot")
    String getSlotByOfficeRouteId(@Param("officeRouteId")String officeRouteId);
}
