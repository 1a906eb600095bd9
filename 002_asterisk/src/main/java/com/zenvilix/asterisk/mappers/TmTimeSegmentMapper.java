/*
 * Fetches the one TmTimeSegment whose timeSegmentIndex equals the given string, or null when there
 * is none.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.TmTimeSegment;

public interface TmTimeSegmentMapper extends BaseMapper<TmTimeSegment> {

    default TmTimeSegment getTmTimeSegmentByIndex(String index){
        LambdaQueryWrapper<TmTimeSegment> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TmTimeSegment::getTimeSegmentIndex,index);
        // selectOne expects timeSegmentIndex to be unique; two matching rows make the call fail.
        return selectOne(wrapper);
    }

}
