/*
 * Declares a MyBatis-Plus mapper for PsContacts with one extra lookup returning all contacts for a
 * device id.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.PsContacts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PsContactsMapper extends BaseMapper<PsContacts> {


    List<PsContacts> getPsContactsByDeviceId(@Param("deviceId") String deviceId);
}
