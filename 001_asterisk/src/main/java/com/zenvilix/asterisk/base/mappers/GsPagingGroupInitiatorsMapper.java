/*
 * MyBatis-Plus mapper for paging group initiators, adding a query that lists the initiators of one
 * group restricted to a single initiator type.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.GsPagingGroupInitiators;
import com.zenvilix.asterisk.base.enums.GsPagingGroupInitiatorsTypeEnum;

import java.util.List;

/**
 * 功   能: 寻呼组 - 发起者
 */
public interface GsPagingGroupInitiatorsMapper extends BaseMapper<GsPagingGroupInitiators> {

    /**
     * 功   能:根据分组ID和发起者类型查询
     * 参   数：[groupId, initiatorType]
     * 返回值：java.util.List<com.zenvilix.asterisk.base.entity.GsPagingGroupInitiators>
     */
    default List<GsPagingGroupInitiators> getByGroupId(Integer groupId, GsPagingGroupInitiatorsTypeEnum initiatorType) {
        LambdaQueryWrapper<GsPagingGroupInitiators> wrapper = new LambdaQueryWrapper<>();
        // Both conditions are ANDed, so a row must belong to the group and have the given type.
        wrapper.eq(GsPagingGroupInitiators::getGroupId, groupId);
        // The enum itself is passed as the column value.
        wrapper.eq(GsPagingGroupInitiators::getInitiatorType, initiatorType);
        // Returns an empty list rather than null when nothing matches.
        return this.selectList(wrapper);
    }

}
