/*
 * Looks up tm_config_at0 port and trunk rows in four ways: by slot, port and type; by id and slot
 * among trunk rows; by office route id; or by primary key. The first two use annotated SQL. The
 * last two use MyBatis-Plus lambda wrappers with selectOne, which returns null when nothing
 * matches.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.TmConfigAt0;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface TmConfigAt0Mapper extends BaseMapper<TmConfigAt0> {

    /**
     * FIND_IN_SET treats port as one entry of the comma-separated port column, so port 3 matches
     * 1,3,5 but not 13. Several rows can match, which is why it returns a list.
     */
    @Select("select * from tm_config_at0 where slot=#{slot} and FIND_IN_SET(#{port},port) and type=#{type}")
    List<TmConfigAt0> getDefaultNumberBySlotNumber(@Param("slot") String slot,@Param("port") String port,@Param("type") String type);


    /**
     * 根据 物理地址和ID 获取对应的trunk 信息
     * @param id trunk id
     * @param slot 物理编码
     * @return
     */
    @Select("select * from tm_config_at0 where slot=#{slot} and id = #{id} and type='trunk'")
    TmConfigAt0 getByIdSlot(@Param("id")Long id,@Param("slot")String slot);

    /**
     * 根据 office_route_id 获取配置
     * @param officeRouteId
     * @return
     */
    default TmConfigAt0 getByOfficeRouteId(String officeRouteId){
        LambdaQueryWrapper<TmConfigAt0> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmConfigAt0::getOfficeRouteId,officeRouteId);
        return selectOne(wrapper);
    }

    /**
     * 根据 主键 ID 获取 端口配置
     * @param id
     * @return
     */
    default TmConfigAt0 getTmConfigAt0ById(Integer id){
        LambdaQueryWrapper<TmConfigAt0> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmConfigAt0::getId,id);
        return selectOne(wrapper);
    }


}
