/*
 * Returns the time column of one tm_call_time_limit_index row as a string, or null when the table
 * is empty.
 */
package com.zenvilix.asterisk.mappers;

import org.apache.ibatis.annotations.Select;

/**
 * 分呼时限设置关联 Mapper 接口
 *
 *
 */
public interface TmCallTimeLimitIndexMapper {

    @Select("select tm.time " +
            "                      from tm_call_time_limit_index tm " +
            " limit 1")
    String getTrunkBasedCallTimeLimitMinutes();
}
