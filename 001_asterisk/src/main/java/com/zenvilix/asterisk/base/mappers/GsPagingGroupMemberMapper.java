/*
 * MyBatis-Plus mapper for paging group members, listing the members of one group restricted to one
 * or more member types.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.GsPagingGroupMember;
import com.zenvilix.asterisk.base.enums.GsPagingGroupMemberTypeEnum;

import java.util.List;

/**
 * 功   能: 寻呼组 - 成员
 */
public interface GsPagingGroupMemberMapper extends BaseMapper<GsPagingGroupMember> {

    /**
     * 功   能:根据分组ID和成员类型查询
     * 参   数：[groupId, memberType]
     * 返回值：java.util.List<com.zenvilix.asterisk.base.entity.GsPagingGroupMember>
     */
    default List<GsPagingGroupMember> getByGroupId(Integer groupId, GsPagingGroupMemberTypeEnum... memberType) {
        LambdaQueryWrapper<GsPagingGroupMember> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(GsPagingGroupMember::getGroupId,groupId);
        // Each listed type is an alternative in an IN clause ANDed with the group condition; for
        // example group 7 with types A and B returns group 7 members whose type is A or B.
        wrapper.in(GsPagingGroupMember::getMemberType,memberType);
        return this.selectList(wrapper);
    }

}
