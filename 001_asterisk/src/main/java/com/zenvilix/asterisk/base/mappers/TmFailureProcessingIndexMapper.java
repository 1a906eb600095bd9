/*
 * Fetches failure processing index rows, either by index alone or by index together with a
 * rerouting policy value. Both lookups use selectOne, so each assumes its filters pick out at most
 * one row, and each returns null when none match.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmFailureProcessingIndex;

/**
 * 故障处理索引 Mapper 接口
 */
public interface TmFailureProcessingIndexMapper extends BaseMapper<TmFailureProcessingIndex> {
    default TmFailureProcessingIndex getOneByFailureProcessingIndex(Integer failureProcessingIndex) {
        LambdaQueryWrapper<TmFailureProcessingIndex> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmFailureProcessingIndex::getFailureProcessingIndex, failureProcessingIndex);
        return selectOne(queryWrapper);
    }

    /**
     * The two conditions are joined with AND. Use this lookup when one index has rows for several
     * policies, because the index-only lookup would then match more than one row and selectOne
     * would fail.
     */
    default TmFailureProcessingIndex getOneByIndexAndType(Integer failureProcessingIndex, String reroutingPolicyUponFailure) {
        LambdaQueryWrapper<TmFailureProcessingIndex> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TmFailureProcessingIndex::getFailureProcessingIndex, failureProcessingIndex);
        queryWrapper.eq(TmFailureProcessingIndex::getReroutingPolicyUponFailure, reroutingPolicyUponFailure);
        return selectOne(queryWrapper);
    }
}
