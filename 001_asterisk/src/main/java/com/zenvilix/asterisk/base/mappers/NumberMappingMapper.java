/*
 * MyBatis-Plus mapper that translates an internal number to its external number.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.NumberMapping;

import java.util.List;

/**
 * 功   能: 内外号码转换
 */
public interface NumberMappingMapper extends BaseMapper<NumberMapping> {



    default String getExternalNumber(String internalNumber) {
        LambdaQueryWrapper<NumberMapping> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(NumberMapping::getInternalNumber, internalNumber);
        List<NumberMapping> numberMappings = this.selectList(wrapper);
        // Null when no mapping exists; with several mappings for one internal number, the first
        // row returned wins, in the database's order, and no error is raised.
        return numberMappings.isEmpty() ? null : numberMappings.get(0).getExternalNumber();
    }
}
