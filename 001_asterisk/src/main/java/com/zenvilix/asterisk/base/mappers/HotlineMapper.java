/*
 * MyBatis-Plus mapper for hotline records: it looks a record up by number or by any mix of number,
 * hotline number and hotline type, deletes by number, and inserts.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.Hotline;

import org.apache.commons.lang3.StringUtils;

/**
 * 功   能: 热线
 */
public interface HotlineMapper extends BaseMapper<Hotline> {

    /**
     * Exact match on number; null when absent, and selectOne throws if several rows share the
     * number.
     */
    default Hotline getHotlineByNumber(String number){
        LambdaQueryWrapper<Hotline> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Hotline::getNumber,number);
        return this.selectOne(queryWrapper);
    }

    /**
     * 功    能: 通过条件查询热线
     * 参    数: [hotline]
     * 返 回 值: com.zenvilix.asterisk.base.entity.Hotline
     */
    default Hotline getHotline(Hotline hotline){
        LambdaQueryWrapper<Hotline> queryWrapper = new LambdaQueryWrapper<>();
        // Only non-blank fields become conditions, ANDed together; the argument must not be null.
        // With number set and the other two blank, only number filters; with all three blank the
        // whole table matches.
        if(StringUtils.isNotBlank(hotline.getNumber())){
            queryWrapper.eq(Hotline::getNumber,hotline.getNumber());
        }
        if(StringUtils.isNotBlank(hotline.getHotlineNumber())){
            queryWrapper.eq(Hotline::getHotlineNumber,hotline.getHotlineNumber());
        }
        if(StringUtils.isNotBlank(hotline.getHotlineType())){
            queryWrapper.eq(Hotline::getHotlineType,hotline.getHotlineType());
        }
        return this.selectOne(queryWrapper);
    }

    /**
     * 功    能: 通过号码删除热线记录
     * 参    数: [number]
     * 返 回 值: int
     */
    default int deleteHotlineByNumber(String number){
        LambdaQueryWrapper<Hotline> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Hotline::getNumber,number);
        // Returns the count of deleted rows, 0 when no record has the number.
        return this.delete(queryWrapper);
    }

    /**
     * 功    能: 通过号码，保存对应热线记录
     * 参    数: [hotline]
     * 返 回 值: int
     */
    default int saveHotlineByNumber(Hotline hotline){
        // Inserts the entity as given; no existing row with the same number is looked up or
        // replaced.
        return this.insert(hotline);
    }
}
