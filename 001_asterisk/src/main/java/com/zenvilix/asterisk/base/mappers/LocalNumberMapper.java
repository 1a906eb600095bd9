package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.LocalNumber;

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
        // Returns null when no row matches; selectOne throws if the number is stored in more than
        // one row.
        LocalNumber localNumber = this.selectOne(wrapper);

        return localNumber;
    }
}
