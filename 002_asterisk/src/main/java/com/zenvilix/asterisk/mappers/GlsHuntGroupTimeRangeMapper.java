/*
 * Looks up one hunt-group time range by its time index through MyBatis-Plus.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.GlsHuntGroupTimeRange;

public interface GlsHuntGroupTimeRangeMapper extends BaseMapper<GlsHuntGroupTimeRange> {

    default GlsHuntGroupTimeRange queryGlsHuntGroupTimeRangeByTimeIndex(String timeIndex) {
        LambdaUpdateWrapper<GlsHuntGroupTimeRange> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(GlsHuntGroupTimeRange::getTimeIndex,timeIndex);
        // selectOne gives null when no row has this time index, so callers must handle a missing
        // range.
        GlsHuntGroupTimeRange glsHuntGroupTimeRange = selectOne(wrapper);
        return glsHuntGroupTimeRange;
    }
}
