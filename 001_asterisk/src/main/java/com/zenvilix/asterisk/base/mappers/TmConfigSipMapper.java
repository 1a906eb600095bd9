/*
 * Looks up SIP trunk configuration rows by office route id or by peer domain. It also reads a call
 * source number for an office route with one union query over the SIP, AT0 and PRA/QSIG tables.
 * The two default methods build equality filters and call selectOne, so each expects at most one
 * matching row: MyBatis-Plus raises an error when several match and returns null when none do.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmConfigSip;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Sip配置 Mapper 接口
 */
public interface TmConfigSipMapper extends BaseMapper<TmConfigSip> {
    /**
     * If no table has a row for this same id, the union query below yields null rather than an
     * exception.
     */
    default TmConfigSip getByOfficeRouteId(String officeRouteId) {
        LambdaQueryWrapper<TmConfigSip> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmConfigSip::getOfficeRouteId, officeRouteId);
        return selectOne(queryWrapper);
    }

    default TmConfigSip getByPeerDomain(String peerDomain) {
        LambdaQueryWrapper<TmConfigSip> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmConfigSip::getPeerDomain, peerDomain);
        return selectOne(queryWrapper);
    }

    /**
     * Numbers stored in several tables are ranked SIP, AT0, then PRA/QSIG, and only the first
     * one is returned, so a String return type always holds the result.
     */
    @Select("SELECT call_source_no FROM (" +
            "SELECT call_source_no, 1 AS src from tm_config_sip where office_route_id = #{officeRouteId} " +
            "UNION ALL " +
            "SELECT call_source_no, 2 AS src from tm_config_at0 where office_route_id = #{officeRouteId} " +
            "UNION ALL " +
            "SELECT call_source_no, 3 AS src from tm_pra_qsig_expert_config where office_route_id = #{officeRouteId}" +
            ") t ORDER BY src LIMIT 1")
    String getCallSourceNoByOfficeRouteId(
            @Param("officeRouteId") String officeRouteId);
}
