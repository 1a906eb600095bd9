/*
 * Reads tm_config_pra_qsig rows for an office route. getByTrunkDirectionAndOfficeRouteId filters
 * by both keys through a MyBatis-Plus lambda wrapper. The two SQL lookups return the slot or type
 * of rows that have a tm_pra_qsig_expert_config entry with the same trunk direction and office
 * route, grouped by slot so each slot appears once.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmConfigPraQsig;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * tm_config_pra_qsig
 */
public interface TmConfigPraQsigMapper extends BaseMapper<TmConfigPraQsig> {

    /**
     * 根据中继方向和局向id查找配置
     * @param trunkDirection
     * @param officeRouteId
     * @return
     */
    default TmConfigPraQsig getByTrunkDirectionAndOfficeRouteId(String trunkDirection, String officeRouteId){
        // Both eq conditions are joined with AND, so a row must match office route and trunk
        // direction together.
        LambdaQueryWrapper<TmConfigPraQsig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmConfigPraQsig::getOfficeRouteId,officeRouteId);
        wrapper.eq(TmConfigPraQsig::getTrunkDirection,trunkDirection);
        // With several matching rows the first one returned is used, and since the query sets no
        // order the database decides which; no match gives null.
        List<TmConfigPraQsig> tmConfigPraQsigs = selectList(wrapper);
        if (tmConfigPraQsigs.isEmpty()) {
            return null;
        }
        return tmConfigPraQsigs.get(0);
    }

    /**
     * 根据局向查询槽位
     * @param officeRouteId
     * @return
     */
    @Select("SELECT p.slot  FROM  tm_config_pra_qsig p  LEFT JOIN tm_pra_qsig_expert_config e ON p.trunk_direction = e.trunk_direction  AND p.office_route_id = e.office_route_id  where e.office_route_id = #{officeRouteId} GROUP BY p.slot")
    String getSlotByOfficeRouteId(@Param("officeRouteId")String officeRouteId);

    /**
     * 根据局向查询配置类型
     * @param officeRouteId
     * @return
     */
    @Select("SELECT p.type  FROM  tm_config_pra_qsig p  LEFT JOIN tm_pra_qsig_expert_config e ON p.trunk_direction = e.trunk_direction  AND p.office_route_id = e.office_route_id  where e.office_route_id = #{officeRouteId} GROUP BY p.slot")
    String getTypeByOfficeRouteId(@Param("officeRouteId")String officeRouteId);
}
