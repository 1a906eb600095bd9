/*
 * Records and clears callback-on-busy requests, keyed by the calling device.
 */
package com.zenvilix.asterisk.mappers;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;

/**
 * 忙回呼请求记录数据库访问层
 *
 */
public interface UmUserCallbackOnBusyRecordMapper {

    /**
     * On a key clash only create_datetime is reset to now(); the stored extern is not replaced by
     * the new one.
     */
    @Insert("insert into um_user_callback_on_busy_record (" +
            "    device_id" +
            "                    ,extern" +
            "                ) value (" +
            "    #{deviceId}" +
            " ,#{extern}" +
            ") on duplicate key update" +
            "    create_datetime = now()")
    void saveOrUpdate(@Param("deviceId") String caller, @Param("extern") String extern);

    @Delete("delete r.* from um_user_callback_on_busy_record r where r.device_id = #{deviceId}")
    void delete(@Param("deviceId") String caller);

}
