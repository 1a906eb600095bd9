/*
 * MyBatis-Plus mapper for personal emergency call records, with a lookup keyed on the calling
 * source number.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.GsEmergencyCall;

/**
 * 功   能: 紧急呼叫 - 个人
 */
public interface GsEmergencyCallMapper extends BaseMapper<GsEmergencyCall> {

    /**
     * 功   能:根据呼叫号码查询紧急呼叫
     * 参   数：[callSourceNumber]
     * 返回值：com.zenvilix.asterisk.base.entity.GsEmergencyCall
     */
    default GsEmergencyCall getByCallSourceNumber(String callSourceNumber) {
        LambdaQueryWrapper<GsEmergencyCall> queryWrapper = new LambdaQueryWrapper<>();
        // A null number still adds the condition, and SQL equality with null matches no row.
        queryWrapper.eq(GsEmergencyCall::getCallSourceNumber, callSourceNumber);
        // Null when no record matches; several records with the same source number make selectOne
        // throw.
        return this.selectOne(queryWrapper);
    }

}
