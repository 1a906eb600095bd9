/*
 * Reads and updates hunt-group member rows through MyBatis-Plus, filtering by group number, member
 * device id and whether a time priority is set. The two time-priority queries split a group's
 * members into those without a priority (null or empty) and those with one. Together they cover
 * the whole group returned by the plain group query.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.GsHuntGroupMember;

import java.util.List;

public interface GsHuntGroupMemberMapper extends BaseMapper<GsHuntGroupMember> {

    /**
     * Only state is set on the entity, and MyBatis-Plus by default writes only non-null fields, so
     * just the state column changes. There is no group filter, so every row for this device id is
     * updated across all groups.
     */
    default void updateHuntGroupMemberState(String memberDeviceId,String state){
        GsHuntGroupMember gsHuntGroupMember = new GsHuntGroupMember();
        gsHuntGroupMember.setState(state);
        LambdaUpdateWrapper<GsHuntGroupMember> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GsHuntGroupMember::getMemberDeviceId,memberDeviceId);
        update(gsHuntGroupMember,wrapper);
    }

    default List<GsHuntGroupMember> queryGsHuntGroupMemberByGroupNumber(Integer groupNumber){
        LambdaUpdateWrapper<GsHuntGroupMember> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GsHuntGroupMember::getGroupNumber,groupNumber);
        List<GsHuntGroupMember> gsHuntGroupMemberList = selectList(wrapper);
        return gsHuntGroupMemberList;
    }

    default List<GsHuntGroupMember> queryGsHuntGroupMemberByNotTimePriorityByGroupNumber(Integer groupNumber){
        LambdaUpdateWrapper<GsHuntGroupMember> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GsHuntGroupMember::getGroupNumber,groupNumber);
        // keep the null/empty alternatives grouped so the group number filter applies to both
        wrapper.and(w -> w.isNull(GsHuntGroupMember::getTimePriority)
                .or().eq(GsHuntGroupMember::getTimePriority,""));
        List<GsHuntGroupMember> gsHuntGroupMemberList = selectList(wrapper);
        return gsHuntGroupMemberList;
    }

    /**
     * Matches every member whose time priority is neither null nor empty.
     */
    default List<GsHuntGroupMember> queryGsHuntGroupMemberTimePriorityByGroupNumber(Integer groupNumber){
        LambdaUpdateWrapper<GsHuntGroupMember> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GsHuntGroupMember::getGroupNumber,groupNumber);
        wrapper.isNotNull(GsHuntGroupMember::getTimePriority);
        wrapper.ne(GsHuntGroupMember::getTimePriority,"");
        List<GsHuntGroupMember> gsHuntGroupMemberList = selectList(wrapper);
        return gsHuntGroupMemberList;
    }

    /**
     * Narrows to one group and one device, so selectOne returns null when the device is not a
     * member of that group.
     */
    default GsHuntGroupMember queryGsHuntGroupMemberByGroupNumberAndDeviceId(Integer groupNumber,String deviceId){
        LambdaUpdateWrapper<GsHuntGroupMember> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GsHuntGroupMember::getGroupNumber,groupNumber);
        wrapper.eq(GsHuntGroupMember::getMemberDeviceId,deviceId);
        GsHuntGroupMember gsHuntGroupMember = selectOne(wrapper);
        return gsHuntGroupMember;
    }
}
