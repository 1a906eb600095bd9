package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.Cdr;

import org.apache.ibatis.annotations.Param;

public interface CdrMapper extends BaseMapper<Cdr> {


    /**
     * 查询当天某种类型的话机通话时长 ms数
     * @param src
     * @param CallProperty
     * @return
     */
    public long getCurrentDateTrunkCallTime(@Param("src") String src, @Param("CallProperty") String CallProperty);

    /**
     * 查询某几秒内通话数量
     * @param src
     * @param CallProperty
     * @param second
     * @return
     */
    public long getTrunkCallCountToSecond(@Param("src") String src, @Param("CallProperty") String CallProperty, @Param("second") String second);
}
