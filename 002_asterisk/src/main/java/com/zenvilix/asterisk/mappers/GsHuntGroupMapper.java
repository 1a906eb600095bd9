/*
 * Finds one hunt group by its group number using a MyBatis-Plus equality condition.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.GsHuntGroup;

public interface GsHuntGroupMapper extends BaseMapper<GsHuntGroup> {

    default GsHuntGroup queryGsHuntGroupByGroupNumber(String groupNumber) {
        LambdaQueryWrapper<GsHuntGroup> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(GsHuntGroup::getGroupNumber,groupNumber);
        // Returns null when no group has this number.
        GsHuntGroup gsHuntGroup = selectOne(wrapper);
        return gsHuntGroup;
    }

}
