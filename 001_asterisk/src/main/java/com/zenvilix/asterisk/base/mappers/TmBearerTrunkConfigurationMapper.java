package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmBearerTrunkConfiguration;

import org.apache.ibatis.annotations.Param;

/**
 * 功   能: 承载中继配置
 */
public interface TmBearerTrunkConfigurationMapper extends BaseMapper<TmBearerTrunkConfiguration> {


    /**
     * 功    能: 查询承载中继配置
     * 参    数: [exten,officeRouteID,callSourceNo]
     * 返 回 值: com.zenvilix.asterisk.base.entity.TmBearerTrunkConfiguration
     */
    public TmBearerTrunkConfiguration getTmBearerTrunkConfiguration(@Param("exten") String exten, @Param("officeRouteID") String officeRouteID,@Param("callSourceNo") String callSourceNo);
}
