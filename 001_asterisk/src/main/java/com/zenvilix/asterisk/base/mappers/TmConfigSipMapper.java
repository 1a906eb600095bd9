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
     * Looks up the single SIP configuration for an office route. It expects at most one matching
     * row and returns null when none matches.
     */
    default TmConfigSip getByOfficeRouteId(String officeRouteId) {
        LambdaQueryWrapper<TmConfigSip> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmConfigSip::getOfficeRouteId, officeRouteId);
        return selectOne(queryWrapper);
    }

    /**
     * Same lookup as above, keyed by peer domain, so a peer domain should belong to one SIP
     * configuration at most.
     */
    default TmConfigSip getByPeerDomain(String peerDomain) {
        LambdaQueryWrapper<TmConfigSip> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmConfigSip::getPeerDomain, peerDomain);
        return selectOne(queryWrapper);
    }

    /**
     * UNION removes duplicates, so the same number stored in several tables yields one row.
     * Different numbers yield several rows, which a String return type cannot hold.
     */
    @Select("SELECT call_source_no from tm_config_sip where office_route_id = #{officeRouteId} " +
            "UNION " +
            "SELECT call_source_no from tm_config_at0 where office_route_id = #{officeRouteId} " +
            "UNION " +
            "SELECT call_source_no from tm_pra_qsig_expert_config where office_route_id = #{officeRouteId}")
    String getCallSourceNoByOfficeRouteId(
            @Param("officeRouteId") String officeRouteId);
}
