package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmBlackAndWhite;

import org.apache.ibatis.annotations.Param;

/**
 * 功   能: 黑白名单
 */
public interface TmBlackAndWhiteMapper extends BaseMapper<TmBlackAndWhite> {

    /**
     * 功    能: 获取可用黑白名单记录
     * 参    数: [number,callType]
     * 返 回 值: com.zenvilix.asterisk.base.entity.TmBlackAndWhite
     */
    public TmBlackAndWhite getTmBlackAndWhite(@Param("number")String number,@Param("callType")Integer callType);
}
