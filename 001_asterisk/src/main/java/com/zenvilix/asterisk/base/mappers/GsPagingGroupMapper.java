/*
 * MyBatis-Plus mapper for paging groups, with a lookup by group ID.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.GsPagingGroup;

import java.util.List;

/**
 * 功   能: 寻呼组
 */
public interface GsPagingGroupMapper extends BaseMapper<GsPagingGroup> {



    /**
     * 功   能: 根据分组ID查询
     * 参   数：[groupId]
     * 返回值：com.zenvilix.asterisk.base.entity.GsPagingGroup
     */
    default GsPagingGroup getByGroupId(Integer groupId) {
        LambdaQueryWrapper<GsPagingGroup> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(GsPagingGroup::getGroupId,groupId);
        // selectList is used rather than selectOne, so duplicate group IDs raise no error.
        List<GsPagingGroup> groupList = this.selectList(wrapper);
        // Null when no group matches; otherwise the first row returned, in the database's order.
        return groupList.isEmpty() ? null : groupList.get(0);
    }

}
