package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmConfigSS7;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * tm_config_ss7
 */
public interface TmConfigSS7Mapper extends BaseMapper<TmConfigSS7> {

    /**
     * SS7槽位
     * @param officeRouteId
     * @return
     */
    @Select("SELECT p.*  FROM  tm_config_ss7 p  LEFT JOIN tm_config_ss7_expert e ON p.trunk_direction = e.trunk_direction  AND p.office_route_id = e.office_route_id  where e.office_route_id = #{officeRouteId} GROUP BY p.slot")
    TmConfigSS7 getSlotByOfficeRouteId(@Param("officeRouteId")String officeRouteId);
}
