/*
 * Declares MyBatis statements for soft-console groups: insert, read, update and delete by primary
 * key, plus a lookup by group number. Each int return is the affected row count.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.GsSoftConsoleGroup;

import org.apache.ibatis.annotations.Param;

public interface GsSoftConsoleGroupMapper {

    int deleteByPrimaryKey(Long id);

    int insert(GsSoftConsoleGroup record);

    int insertSelective(GsSoftConsoleGroup record);

    GsSoftConsoleGroup selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(GsSoftConsoleGroup record);

    int updateByPrimaryKey(GsSoftConsoleGroup record);

    /**
     * 根据组号查询坐席组
     */
    GsSoftConsoleGroup queryGsSoftConsoleGroupByGroupNumber(@Param("groupNumber")String groupNumber);
}
