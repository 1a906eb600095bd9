/*
 * Tracks, per device and business key, whether the device is registered for that business, in
 * um_user_business_register_state. Reads return a single state or the keys marked 'yes'.
 * saveOrUpdateRegisterState upserts the register value, and the deletes drop one key or all keys
 * of a device.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.UmUserBusinessRegisterState;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 业务注册状态表数据库访问层
 *
 */
public interface UmUserBusinessRegisterStateMapper {


    /**
     * Fills only id and register of the result. limit 1 keeps the call from failing when several
     * rows share the device and key, and null comes back when none does.
     */
    @Select("select s.id" +
            "                                     ,s.register" +
            "             from um_user_business_register_state s" +
            "       where s.device_id = #{deviceId}" +
            "             and s.business_key = #{businessKey}" +
            "   limit 1")
    UmUserBusinessRegisterState getRegisterState(@Param("deviceId") String deviceId, @Param("businessKey") String businessKey);


    /**
     * Only rows whose register is exactly 'yes' count; any other value, including NULL, leaves the
     * key out.
     */
    @Select("select s.business_key" +
            "             from um_user_business_register_state s" +
            "       where s.device_id = #{deviceId}" +
            "             and s.register = 'yes'")
    List<String> queryRegisteredBusinesses(@Param("deviceId") String deviceId);


    /**
     * Like getRegisterState, but the result carries business_key and register and leaves id unset.
     */
    @Select("select s.business_key" +
            "                                       ,s.register" +
            "             from um_user_business_register_state s" +
            "       where s.device_id = #{deviceId}" +
            "            and s.business_key = #{businessKey} " +
            "   limit 1")
    UmUserBusinessRegisterState queryRegisterState(@Param("deviceId") String deviceId, @Param("businessKey") String businessKey);


    /**
     * When the device and key clash with an existing unique key, only register is overwritten.
     */
    @Insert("insert into um_user_business_register_state (" +
            "    device_id" +
            "                                   ,business_key" +
            "                               ,register" +
            "                                ) value (" +
            "                                    #{deviceId}" +
            "                                 ,#{businessKey}" +
            "                             ,#{register}" +
            "                             ) on duplicate key update" +
            "                            register = #{register}")
    void saveOrUpdateRegisterState(@Param("deviceId") String deviceId, @Param("businessKey") String businessKey, @Param("register") String register);


    @Delete("delete r.*" +
            "                                from um_user_business_register_state r" +
            "       where r.device_id = #{deviceId}" +
            "             and r.business_key = #{businessKey} ")
    void deleteRegisterState(@Param("deviceId") String deviceId, @Param("businessKey") String businessKey);

    @Delete("delete r.*" +
            "                                from um_user_business_register_state r" +
            "       where r.device_id = #{deviceId} ")
    void deleteRegisterByDeviceId(String deviceId);
}
