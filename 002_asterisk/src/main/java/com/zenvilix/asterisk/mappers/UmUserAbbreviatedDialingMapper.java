/*
 * Stores a device's abbreviated dialing entries in um_user_abbreviated_dialing; each entry pairs a
 * short abbreviated_number with the user_number it stands for. getOne resolves one code, and
 * getRecordCount and getCallerCount report how many codes exist. save adds one code, while
 * deleteOne and deleteAll remove codes. UmUserAbbreviatedDialing carries a row out and RecordCount
 * carries the counts.
 */
package com.zenvilix.asterisk.mappers;

import java.io.Serializable;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.type.JdbcType;

public interface UmUserAbbreviatedDialingMapper {

    /**
     * Returns null when the device has no such code; several rows with the same device and code
     * make the single-result call fail.
     */
    @Select("select d.id" +
            "                                             ,d.device_id" +
            "                                             ,d.abbreviated_number" +
            "                                             ,d.user_number" +
            "                              from um_user_abbreviated_dialing d" +
            "              where d.device_id = #{deviceId}" +
            "                    and d.abbreviated_number = #{abbreviatedNumber}")
    @Results({@Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "abbreviated_number", property = "abbreviatedNumber"),
            @Result(column = "user_number", property = "userNumber")})
    UmUserAbbreviatedDialing getOne(@Param("deviceId") String deviceId, @Param("abbreviatedNumber") String abbreviatedNumber);

    /**
     * Counts all codes of the device and, separately, those of length 1 and length 2; codes '1',
     * '2' and '15' give total 3, length_one 2 and length_two 1. Codes of other lengths count only
     * in total. With no rows, sum is NULL and ifnull turns it into 0, while count(1) already gives
     * 0.
     */
    @Select("select count(1)" +
            "                                                                            total" +
            "            ,ifnull(sum(if(length(d.abbreviated_number) = 1 and d.device_id = #{deviceId}, 1, 0)), 0) length_one" +
            "            ,ifnull(sum(if(length(d.abbreviated_number) = 2 and d.device_id = #{deviceId}, 1, 0)), 0) length_two" +
            " from um_user_abbreviated_dialing d" +
            " where d.device_id = #{deviceId}")
    @Results({
            @Result(column = "total", property = "total"),
            @Result(column = "length_one", property = "lengthOne"),
            @Result(column = "length_two", property = "lengthTwo")
    })
    RecordCount getRecordCount(@Param("deviceId") String deviceId);

    /**
     * A plain insert with no duplicate-key clause, so a row that clashes with a unique key of the
     * table raises an error instead of replacing the old mapping.
     */
    @Insert("insert into um_user_abbreviated_dialing (" +
            "   device_id" +
            "                                   ,abbreviated_number" +
            "                       ,user_number" +
            "                          ) value (" +
            "                                   #{deviceId}" +
            "                                ,#{abbreviatedNumber}" +
            "                    ,#{userNumber}" +
            ") ")
    void save(@Param("deviceId") String deviceId, @Param("abbreviatedNumber") String abbreviatedNumber, @Param("userNumber") String userNumber);

    /**
     * Removes every code of the device; it returns nothing, so callers cannot tell how many rows
     * went.
     */
    @Delete("delete d.* from um_user_abbreviated_dialing d where d.device_id = #{deviceId}")
    void deleteAll(@Param("deviceId") String deviceId);


    @Delete("delete d.*" +
            "                                         from um_user_abbreviated_dialing d" +
            "              where d.device_id = #{deviceId}" +
            "                         and d.abbreviated_number = #{abbreviatedNumber}")
    void deleteOne(@Param("deviceId") String deviceId, @Param("abbreviatedNumber") String abbreviatedNumber);

    /**
     * Gives the same figure as RecordCount.total for the device.
     */
    @Select("select count(1) from um_user_abbreviated_dialing d where d.device_id = #{deviceId} ")
    int getCallerCount(@Param("deviceId") String deviceId);

    class UmUserAbbreviatedDialing implements Serializable {

        private Long id;
        private String deviceId;
        private String abbreviatedNumber;
        private String userNumber;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAbbreviatedNumber() {
            return abbreviatedNumber;
        }

        public void setAbbreviatedNumber(String abbreviatedNumber) {
            this.abbreviatedNumber = abbreviatedNumber;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }
    }

    /**
     * Result of getRecordCount; lengthOne and lengthTwo come back as 0, not null, for a device
     * with no codes, because the query wraps them in ifnull.
     */
    class RecordCount implements Serializable {

        private Integer total;
        private Integer lengthOne;
        private Integer lengthTwo;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getLengthOne() {
            return lengthOne;
        }

        public void setLengthOne(Integer lengthOne) {
            this.lengthOne = lengthOne;
        }

        public Integer getLengthTwo() {
            return lengthTwo;
        }

        public void setLengthTwo(Integer lengthTwo) {
            this.lengthTwo = lengthTwo;
        }

    }

}
