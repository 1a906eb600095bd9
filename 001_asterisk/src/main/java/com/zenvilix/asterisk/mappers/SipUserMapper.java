/*
 * MyBatis annotation mapper over the um_sip_user table, with UmSipUser as the row object. Lookups
 * by number or device id fill the core identity and business fields, while the clock queries fill
 * a different set that includes clock_hour and clock_minute, and updateClockUser writes those two
 * values back. The remaining methods return bare number lists or the longest number length. Each
 * mapped query fills only the columns it selects, so fields of a returned UmSipUser outside that
 * set stay null.
 */
package com.zenvilix.asterisk.mappers;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.type.JdbcType;

public interface SipUserMapper {

    /**
     * Finds a user by number. With limit 1 and no ORDER BY, if several rows share a number, the
     * database decides which one comes back. MyBatis returns null when no row matches.
     */
    @Select("select "
            + "u.id                        ,"
            + "u.number                   ,"
            + "u.device_id                ,"
            + "u.simple_business          ,"
            + "u.complex_business    "
            + "from um_sip_user u         where u.number = #{number}  limit 1")
    @Results({
            // Maps snake_case columns to camelCase properties; only these five are filled, so the
            // clock and other fields stay null.
            @Result(id=true,column="id",property="id",jdbcType= JdbcType.BIGINT),
            @Result(column="number",property="number",jdbcType= JdbcType.VARCHAR),
            @Result(column="device_id",property = "deviceId"),
            @Result(column="simple_business",property = "simpleBusiness"),
            @Result(column="complex_business",property = "complexBusiness"),
    })
    UmSipUser getOne(@Param("number") String number);

    /**
     * Same column set and mapping as getOne but keyed on device_id, with the same limit 1 and the
     * same null result when nothing matches.
     */
    @Select("select "
            + "u.id                        ,"
            + "u.number                   ,"
            + "u.device_id                ,"
            + "u.simple_business          ,"
            + "u.complex_business    "
            + "from um_sip_user u         where u.device_id = #{deviceId}  limit 1")
    @Results({
            @Result(id=true,column="id",property="id",jdbcType= JdbcType.BIGINT),
            @Result(column="number",property="number",jdbcType= JdbcType.VARCHAR),
            @Result(column="device_id",property = "deviceId"),
            @Result(column="simple_business",property = "simpleBusiness"),
            @Result(column="complex_business",property = "complexBusiness"),
    })
    UmSipUser getOneByDeviceId(@Param("deviceId") String deviceId);

    /**
     * Writes user_status for every row with the given number, not just one. UmSipUser has no field
     * for this column, so no query here reads it back. The void return discards the affected-row
     * count, so a number with no match raises no error.
     */
    @Update("update um_sip_user u             \n" +
            "   set u.user_status = #{status} \n" +
            "  where u.number = #{number}     \n")
    void updateUserStatus(@Param("number") String number, @Param("status") String status);

    /**
     * Returns all users whose simple_business list contains the exact item clock and whose
     * clock_hour and clock_minute equal the given values. FIND_IN_SET matches whole
     * comma-separated items, so 'call,clock' matches but 'clocks' does not. Both time values are
     * bound as strings and compared to the stored columns as given.
     */
    @Select("select "
            + "id,                "
            + "number,                "
            + "device_id,                "
            + "clock_hour,                "
            + "change_number_new_number,                "
            + "replace_old_number,                "
            + "clock_minute,                "
            + "distinctive_ringing_tone         "
            + "from um_sip_user         "
            + "where FIND_IN_SET( 'clock', simple_business )        "
            + "AND clock_hour = #{clockHour}        "
            + "AND clock_minute = #{clockMinute}")
    @Results({
            // Fills a different field set than getOne: the clock and number-change fields, but not
            // simpleBusiness or complexBusiness.
            @Result(id=true,column="id",property="id",jdbcType= JdbcType.BIGINT),
            @Result(column="number",property="number",jdbcType= JdbcType.VARCHAR),
            @Result(column="device_id",property = "deviceId"),
            @Result(column="clock_hour",property = "clockHour"),
            @Result(column="change_number_new_number",property = "changeNumberNewNumber"),
            @Result(column="replace_old_number",property = "replaceOldNumber"),
            @Result(column="clock_minute",property = "clockMinute"),
            @Result(column="distinctive_ringing_tone",property = "distinctiveRingingTone"),
    })
    List<UmSipUser> QueryClockUsers(@Param("clockHour") String clockHour, @Param("clockMinute") String clockMinute);

    /**
     * Fetches one user by id only if clock is in simple_business and both clock_hour and
     * clock_minute are non-NULL. Otherwise MyBatis returns null.
     */
    @Select("select "
            + "id,                "
            + "number,                "
            + "device_id,                "
            + "clock_hour,                "
            + "change_number_new_number,                "
            + "replace_old_number,                "
            + "clock_minute,                "
            + "distinctive_ringing_tone         "
            + "from um_sip_user         "
            + "where FIND_IN_SET( 'clock', simple_business )        "
            + "AND clock_hour IS NOT NULL        "
            + "AND clock_minute IS NOT NULL       "
            + "AND id = #{id}")
    @Results({
            @Result(id=true,column="id",property="id",jdbcType= JdbcType.BIGINT),
            @Result(column="number",property="number",jdbcType= JdbcType.VARCHAR),
            @Result(column="device_id",property = "deviceId"),
            @Result(column="clock_hour",property = "clockHour"),
            @Result(column="change_number_new_number",property = "changeNumberNewNumber"),
            @Result(column="replace_old_number",property = "replaceOldNumber"),
            @Result(column="clock_minute",property = "clockMinute"),
            @Result(column="distinctive_ringing_tone",property = "distinctiveRingingTone"),
    })
    UmSipUser QueryClockUser(@Param("id") Long id);

    /**
     * Overwrites both clock columns for one id, whatever simple_business holds. If either column
     * is written as NULL, QueryClockUser stops returning the row and QueryClockUsers can no longer
     * match it.
     */
    @Update(" update um_sip_user set clock_hour = #{clockHour},clock_minute = #{clockMinute} where id = #{id}")
    void updateClockUser(@Param("id")Long id,@Param("clockHour") String clockHour, @Param("clockMinute") String clockMinute);

    @Select("select number,device_id from um_sip_user")
    List<UmSipUser> getAllNumber();
    /**
     * IFNULL turns the NULL that max() gives on an empty table into 0, which a primitive int
     * return can hold. MySQL length() counts bytes, so numbers 801 and 8001 give 4.
     */
    @Select("select IFNULL(max(length(number)),0) from um_sip_user")
    int getMaxLength();

    /**
     * Returns numbers whose byte length equals the argument, e.g. 3 returns 801 but not 8001.
     * getMaxLength gives the largest length that can return anything.
     */
    @Select("SELECT number from um_sip_user where length(number) = #{length}")
    List<String> getByLength(@Param("length") Integer length);
    /**
     * Plain list of every number, without device ids and in no guaranteed order.
     */
    @Select("SELECT number from um_sip_user")
    List<String> getAllNumbers();

   /**
    * Row object for um_sip_user. Nested in the interface, it is implicitly public and static.
    * Clock hour and minute are kept as Strings, matching the mapper's String parameters.
    */
   class UmSipUser implements Serializable {

        private Long id;

        private String number;

        /**
         * No query in this mapper selects this field. The same holds for userRightLevel,
         * replaceOldLongNumber, the auto-call fields, the onlyService fields and both named call
         * groups, so objects returned here leave them null.
         */
        private String longNumber;

        private String deviceId;

        /**
         * Comma-separated list in which the clock queries look for the item clock via FIND_IN_SET.
         * getOne and getOneByDeviceId fill it.
         */
        private String simpleBusiness;

        private String complexBusiness;

        private String userRightLevel;

        /**
         * Filled only by the clock queries and written by updateClockUser; getOne and
         * getOneByDeviceId leave it null.
         */
        private String clockHour;

        private String clockMinute;

        private String replaceOldNumber;

        private String replaceOldLongNumber;

        private String replaceNumberAutoCall;

        private String changeNumberNewNumber;

        private String changeNumberAutoCall;

        private String onlyServiceRingSequence;

        private String onlyServiceKeepsRinging;

        private String onlyServiceIncomingCall;

        private String onlyServiceRingingInterval;

        private String onlyServiceTriggerType;

        private Integer namedCallGroup1;

        private Integer namedCallGroup2;

        private String distinctiveRingingTone;

        public Integer getNamedCallGroup1() {
            return namedCallGroup1;
        }

        public void setNamedCallGroup1(Integer namedCallGroup1) {
            this.namedCallGroup1 = namedCallGroup1;
        }

        public Integer getNamedCallGroup2() {
            return namedCallGroup2;
        }

        public void setNamedCallGroup2(Integer namedCallGroup2) {
            this.namedCallGroup2 = namedCallGroup2;
        }


        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getLongNumber() {
            return longNumber;
        }

        public void setLongNumber(String longNumber) {
            this.longNumber = longNumber;
        }

        public String getSimpleBusiness() {
            return simpleBusiness;
        }

        public void setSimpleBusiness(String simpleBusiness) {
            this.simpleBusiness = simpleBusiness;
        }

        public String getComplexBusiness() {
            return complexBusiness;
        }

        public void setComplexBusiness(String complexBusiness) {
            this.complexBusiness = complexBusiness;
        }

        public String getUserRightLevel() {
            return userRightLevel;
        }

        public void setUserRightLevel(String userRightLevel) {
            this.userRightLevel = userRightLevel;
        }

        public String getClockHour() {
            return clockHour;
        }

        public void setClockHour(String clockHour) {
            this.clockHour = clockHour;
        }

        public String getClockMinute() {
            return clockMinute;
        }

        public void setClockMinute(String clockMinute) {
            this.clockMinute = clockMinute;
        }

        public String getReplaceOldNumber() {
            return replaceOldNumber;
        }

        public void setReplaceOldNumber(String replaceOldNumber) {
            this.replaceOldNumber = replaceOldNumber;
        }

        public String getReplaceOldLongNumber() {
            return replaceOldLongNumber;
        }

        public void setReplaceOldLongNumber(String replaceOldLongNumber) {
            this.replaceOldLongNumber = replaceOldLongNumber;
        }

        public String getReplaceNumberAutoCall() {
            return replaceNumberAutoCall;
        }

        public void setReplaceNumberAutoCall(String replaceNumberAutoCall) {
            this.replaceNumberAutoCall = replaceNumberAutoCall;
        }

        public String getChangeNumberNewNumber() {
            return changeNumberNewNumber;
        }

        public void setChangeNumberNewNumber(String changeNumberNewNumber) {
            this.changeNumberNewNumber = changeNumberNewNumber;
        }

        public String getChangeNumberAutoCall() {
            return changeNumberAutoCall;
        }

        public void setChangeNumberAutoCall(String changeNumberAutoCall) {
            this.changeNumberAutoCall = changeNumberAutoCall;
        }


        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getOnlyServiceRingSequence() {
            return onlyServiceRingSequence;
        }

        public void setOnlyServiceRingSequence(String onlyServiceRingSequence) {
            this.onlyServiceRingSequence = onlyServiceRingSequence;
        }

        public String getOnlyServiceKeepsRinging() {
            return onlyServiceKeepsRinging;
        }

        public void setOnlyServiceKeepsRinging(String onlyServiceKeepsRinging) {
            this.onlyServiceKeepsRinging = onlyServiceKeepsRinging;
        }

        public String getOnlyServiceIncomingCall() {
            return onlyServiceIncomingCall;
        }

        public void setOnlyServiceIncomingCall(String onlyServiceIncomingCall) {
            this.onlyServiceIncomingCall = onlyServiceIncomingCall;
        }

        public String getOnlyServiceRingingInterval() {
            return onlyServiceRingingInterval;
        }

        public void setOnlyServiceRingingInterval(String onlyServiceRingingInterval) {
            this.onlyServiceRingingInterval = onlyServiceRingingInterval;
        }

        public String getOnlyServiceTriggerType() {
            return onlyServiceTriggerType;
        }

        public void setOnlyServiceTriggerType(String onlyServiceTriggerType) {
            this.onlyServiceTriggerType = onlyServiceTriggerType;
        }

        /**
         * Filled only by QueryClockUsers and QueryClockUser.
         */
        public String getDistinctiveRingingTone() {
            return distinctiveRingingTone;
        }

        public void setDistinctiveRingingTone(String distinctiveRingingTone) {
            this.distinctiveRingingTone = distinctiveRingingTone;
        }
    }
}
