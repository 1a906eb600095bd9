/*
 * MyBatis-Plus mapper for local number records, offering single-row lookups by number or by
 * accountcode and a listing of every row.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.LocalNumber;

import java.util.List;

/**
 * 功   能: 使用本地号码的功能号
 */
public interface LocalNumberMapper extends BaseMapper<LocalNumber> {



    /**
     * 功   能:根据号码查询
     * 参   数：[number]
     * 返回值：com.zenvilix.asterisk.base.entity.LocalNumber
     */
    default LocalNumber getLocalNumberByNumber(String number) {
        LambdaQueryWrapper<LocalNumber> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(LocalNumber::getNumber, number);
        // Exact match on number; null when absent, and selectOne throws when several rows match.
        LocalNumber localNumber = this.selectOne(wrapper);

        return localNumber;
    }

    /**
     * 功   能:查询所有本地号码
     * 返回值：java.util.List<com.zenvilix.asterisk.base.entity.LocalNumber>
     */
    default List<LocalNumber> getAllNumber() {
        // A null wrapper adds no condition, so every row comes back; an empty table yields an
        // empty list.
        return this.selectList(null);
    }

    /**
     * 功   能:根据设备号(accountcode)查询
     * 参   数：[accountCode]
     * 返回值：com.zenvilix.asterisk.base.entity.LocalNumber
     */
    default LocalNumber getLocalNumberByAccountCode(String accountCode) {
        LambdaQueryWrapper<LocalNumber> wrapper = new LambdaQueryWrapper<>();
        // Exact match on the accountcode column, with the same null and duplicate rules as the
        // number lookup.
        wrapper.eq(LocalNumber::getAccountcode, accountCode);
        return this.selectOne(wrapper);
    }
}
