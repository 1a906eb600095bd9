/*
 * Reads trunk group configuration, either through the protocol-specific row it links to or by
 * group id with its call source number and office route filled in. A group row stores a foreign
 * table id plus a transmission protocol type. The type decides which protocol table that id points
 * into: SIP, AT0, PRA/QSIG, CASSIGNAL or ISUP/TUP.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 中继群配置 Mapper 接口
 */
public interface TmGroupConfigMapper extends BaseMapper<TmGroupConfig> {
    /**
     * Finds the group whose foreign table id points at a protocol row, limited to the listed
     * protocol types. A null or empty list returns null before any query, so no IN clause is built
     * from it. The id and types together must match at most one group for selectOne.
     */
    default TmGroupConfig getByForeignTableId(Integer foreignTableId, List<String> types) {
        if (CollectionUtils.isEmpty(types)) return null;

        LambdaQueryWrapper<TmGroupConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmGroupConfig::getForeignTableId, foreignTableId);
        queryWrapper.in(TmGroupConfig::getTransmissionProtocolType, types);

        return selectOne(queryWrapper);
    }

    /**
     * Each left join carries its own protocol type condition, so only the table for the group's
     * type supplies a row. The nested IFNULL chains take the first non-null call_source_no and
     * office_route_id, in the order SIP, AT0, PRA/QSIG, CASSIGNAL, ISUP/TUP. Example: type 'SIP'
     * with foreign_table_id 7 reads both values from tm_config_sip row 7. With no matching
     * protocol row the group is still returned, with both values null. A Long argument binds to
     * this method rather than the inherited selectById, since Long is the more specific type.
     */
    @Select("select g.id" +
            "                                                          ," +
            "g.trunk_group_no" +
            "                                              ," +
            "g.foreign_table_id" +
            "                                            ," +
            "g.transmission_protocol_type" +
            "                                  ," +
            "g.direction" +
            "                                                   ," +
            "g.calling_number_change" +
            "                                       ," +
            "g.called_number_change" +
            "                                        ," +
            "g.outgoing_right" +
            "                                              ," +
            "g.domain_type" +
            "                                                 ," +
            "g.right_level" +
            "                                                 ," +
            "g.barge_forced_release_allow" +
            "                                  ," +
            "g.error_code_returned" +
            "                                         ," +
            "IFNULL(s.call_source_no, IFNULL(a.call_source_no,        " +
            " IFNULL(p.call_source_no, IFNULL(r2p.call_source_no, ss7e.call_source_no)))) call_source_no        ," +
            "IFNULL(s.office_route_id, IFNULL(a.office_route_id,      " +
            " IFNULL(p.office_route_id, IFNULL(r2p.office_route_id, ss7e.office_route_id)))) office_route_id   " +
            "from tm_group_config" +
            "   g                                      " +
            "left join tm_config_sip s" +
            "                                        on g.foreign_table_id = s.id                                  and g.transmission_protocol_type = 'SIP'                     " +
            " left join (select id, call_source_no, office_route_id from " +
            "    tm_config_at0 where type = 'trunk' group by slot) a      " +
            "        on g.foreign_table_id = a.id                                  and g.transmission_protocol_type = 'AT0'                       left join (select id, call_source_no, office_route_id from" +
            "     tm_pra_qsig_expert_config) p on g.foreign_table_id = p.id     " +
            " and g.transmission_protocol_type in ('PRA','QSIG')             left join (select id, call_source_no, office_route_id from" +
            "     tm_config_r2_point_expert) r2p on g.foreign_table_id = r2p.id    and g.transmission_protocol_type = 'CASSIGNAL'                " +
            " left join (select id, call_source_no, office_route_id from" +
            "     tm_config_ss7_expert) ss7e on g.foreign_table_id = ss7e.id    " +
            " and g.transmission_protocol_type in ('ISUP','TUP')          " +
            " where g.id = #{id}")

    TmGroupConfig selectById(@Param("id") Long id);
}
