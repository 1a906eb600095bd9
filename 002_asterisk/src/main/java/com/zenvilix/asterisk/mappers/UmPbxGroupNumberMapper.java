/*
 * Fetches the one UmPbxGroupNumber row with the given group number, or null when none matches.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UmPbxGroupNumber;

public interface UmPbxGroupNumberMapper extends BaseMapper<UmPbxGroupNumber> {

    default UmPbxGroupNumber queryPbxGroupNumberByGroupNumber(String groupNumber){
        LambdaQueryWrapper<UmPbxGroupNumber> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmPbxGroupNumber::getGroupNumber,groupNumber);
        // selectOne expects group numbers to be unique; more than one matching row makes the call
        // fail.
        UmPbxGroupNumber umPbxGroupNumber = this.selectOne(wrapper);
        return umPbxGroupNumber;
    }

}
