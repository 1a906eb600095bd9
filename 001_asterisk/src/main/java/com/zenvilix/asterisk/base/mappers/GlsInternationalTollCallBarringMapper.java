/*
 * MyBatis-Plus mapper for the international toll call barring settings, with a lookup that reads
 * them as a single row.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.GlsInternationalTollCallBarring;

/**
 * 功   能: 国际拨打控制
 */
public interface GlsInternationalTollCallBarringMapper extends BaseMapper<GlsInternationalTollCallBarring> {

    /**
     * 功   能:查询国际拨打控制配置
     * 参   数：无
     * 返回值：com.zenvilix.asterisk.base.entity.GlsInternationalTollCallBarring
     */
    default GlsInternationalTollCallBarring getGlsInternationalTollCallBarring() {
        // No condition is added, so every row matches; selectOne therefore needs the table to hold
        // at most one row, and returns null when it is empty.
        LambdaQueryWrapper<GlsInternationalTollCallBarring> queryWrapper = new LambdaQueryWrapper<>();
        return this.selectOne(queryWrapper);
    }

}
