/*
 * Maps between soft-console groups and their member numbers in gs_soft_console_group_member,
 * returning bare strings.
 */
package com.zenvilix.asterisk.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface GsSoftConsoleGroupMemberMapper {

    /**
     * 根据组号查询组成员
     */
    @Select("select member_number  " +
            "  from gs_soft_console_group_member " +
            " where group_number = #{groupNumber}")
    List<String> queryGsSoftConsoleGroupMemberByGroupNumber(@Param("groupNumber") String groupNumber);

    /**
     * Works the other way from the group query: it lists every group a member number belongs to,
     * and the list is empty when it belongs to none.
     */
    @Select("select group_number  " +
            "  from gs_soft_console_group_member " +
            " where member_number = #{memberNumber}")
    List<String> queryGroupNumberMemberList(@Param("memberNumber") String memberNumber);

}
