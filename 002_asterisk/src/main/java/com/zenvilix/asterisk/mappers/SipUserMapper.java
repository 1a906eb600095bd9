/*
 * Reads and updates rows of the um_sip_user table through MyBatis annotation SQL, MyBatis-Plus
 * BaseMapper CRUD and a few default methods, with every row mapped onto the nested UmSipUser
 * class. Lookups key on the short number column, on long_number, on device_id, or on several
 * redirect columns at once. The annotated selects fill only the columns they name and leave the
 * other fields of the returned object null. getOne chains the short-number and long-number queries
 * so a caller may pass either form of a number. The updates write fixed column sets matched by id,
 * number or device_id, with no dynamic SQL, so every listed column is written on each call.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.type.JdbcType;

public interface SipUserMapper extends BaseMapper<SipUserMapper.UmSipUser> {

    /**
     * The device id list is bound under the name deviceIds and each result row becomes one string
     * in the returned list; the method carries no annotation SQL, so MyBatis runs the statement
     * registered under this interface and method name.
     */
    List<String> queryNumbersByDeviceIds(@Param("deviceIds") List<String> deviceIds);

    /**
     * The single-object return type means MyBatis accepts at most one result row; a second
     * matching row makes the call fail rather than pick one.
     */
    UmSipUser getOneByReplaceOldNumber(@Param("replaceOldNumber") String replaceOldNumber);

    /**
     * The group id list is exposed to the statement as namedCallGroup; each result row becomes one
     * string in the returned list.
     */
    List<String> getTheSameGroup(@Param("namedCallGroup") List<Integer> namedCallGroup);

    SipUserMapper.UmSipUser getAllAnswerOfGroup(@Param("number") String number);

    /**
     * 根据号码查询
     *
     * @param number
     * @return
     */
    default UmSipUser getOne(@Param("number") String number) {
        // The short-number lookup runs first, and the long_number lookup runs only when it returns
        // null, so a value present in both columns resolves to the short-number row. Example:
        // getOne with 8001, no row whose number is 8001 and one whose long_number is 8001, makes
        // two queries and returns that second row; with neither, it returns null.
        UmSipUser sip = getOneByNumber(number);
        if (ObjectUtils.isNotEmpty(sip)) {//短号查询
            return sip;
        }
        return getOneByLongNumber(number); //长号查询
    }

    /**
     * Exact match on number with limit 1, so if several rows share a number one of them is
     * returned without error, and with no order by it is not fixed which one. Only the sixteen
     * listed columns are read; longNumber, servicePassword, the clock fields and the other
     * unselected properties stay null.
     */
    @Select(" select u.id                                    " +
            ",u.number                               " +
            ",u.device_id                            " +
            ",u.simple_business                      " +
            ",u.complex_business                     " +
            ",u.call_out_auth                        " +
            ",u.replace_old_number                   " +
            ",u.replace_old_long_number              " +
            ",u.replace_number_auto_call             " +
            ",u.only_service_ring_sequence           " +
            ",u.only_service_keeps_ringing           " +
            ",u.only_service_incoming_call           " +
            ",u.only_service_ringing_interval        " +
            ",u.only_service_trigger_type            " +
            ",u.type            " +
            ",u.distinctive_ringing_tone        " +
            "from um_sip_user u " +
            "    where u.number = #{number}  " +
            "          limit 1")
    @Results({
            // Each underscore column is mapped to its camelCase property explicitly; the same list
            // is repeated for getOneByDeviceId2 and getOneByLongNumber, so a column added to one
            // select must be added to all three to reach the object the same way.
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "number", property = "number", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "simple_business", property = "simpleBusiness"),
            @Result(column = "complex_business", property = "complexBusiness"),
            @Result(column = "replace_old_number", property = "replaceOldNumber"),
            @Result(column = "replace_old_long_number", property = "replaceOldLongNumber"),
            @Result(column = "replace_number_auto_call", property = "replaceNumberAutoCall"),
            @Result(column = "only_service_ring_sequence", property = "onlyServiceRingSequence"),
            @Result(column = "only_service_keeps_ringing", property = "onlyServiceKeepsRinging"),
            @Result(column = "only_service_incoming_call", property = "onlyServiceIncomingCall"),
            @Result(column = "only_service_ringing_interval", property = "onlyServiceRingingInterval"),
            @Result(column = "only_service_trigger_type", property = "onlyServiceTriggerType"),
            @Result(column = "type", property = "type"),
            @Result(column = "distinctive_ringing_tone", property = "distinctiveRingingTone")
    })
    UmSipUser getOneByNumber(@Param("number") String number);

    /**
     * Same column set and mapping as getOneByNumber but keyed on device_id with limit 1, unlike
     * getOneByDeviceId, which has no row limit. The parameter is named device_id to match the
     * #{device_id} placeholder; renaming one without the other breaks the binding.
     */
    @Select(" select u.id                                    " +
            ",u.number                               " +
            ",u.device_id                            " +
            ",u.simple_business                      " +
            ",u.complex_business                     " +
            ",u.call_out_auth                        " +
            ",u.replace_old_number                   " +
            ",u.replace_old_long_number              " +
            ",u.replace_number_auto_call             " +
            ",u.only_service_ring_sequence           " +
            ",u.only_service_keeps_ringing           " +
            ",u.only_service_incoming_call           " +
            ",u.only_service_ringing_interval        " +
            ",u.only_service_trigger_type            " +
            ",u.type            " +
            ",u.distinctive_ringing_tone        " +
            "from um_sip_user u " +
            "    where u.device_id = #{device_id}  " +
            "          limit 1")
    @Results({
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "number", property = "number", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "simple_business", property = "simpleBusiness"),
            @Result(column = "complex_business", property = "complexBusiness"),
            @Result(column = "replace_old_number", property = "replaceOldNumber"),
            @Result(column = "replace_old_long_number", property = "replaceOldLongNumber"),
            @Result(column = "replace_number_auto_call", property = "replaceNumberAutoCall"),
            @Result(column = "only_service_ring_sequence", property = "onlyServiceRingSequence"),
            @Result(column = "only_service_keeps_ringing", property = "onlyServiceKeepsRinging"),
            @Result(column = "only_service_incoming_call", property = "onlyServiceIncomingCall"),
            @Result(column = "only_service_ringing_interval", property = "onlyServiceRingingInterval"),
            @Result(column = "only_service_trigger_type", property = "onlyServiceTriggerType"),
            @Result(column = "type", property = "type"),
            @Result(column = "distinctive_ringing_tone", property = "distinctiveRingingTone")
    })
    UmSipUser getOneByDeviceId2(@Param("device_id") String deviceId);

    /**
     * Compares the argument with long_number, not number, although the parameter is still called
     * number; getOne falls back to this when the short-number select finds nothing. limit 1 picks
     * one row when several share a long number.
     */
    @Select(" select u.id                                    " +
            ",u.number                               " +
            ",u.device_id                            " +
            ",u.simple_business                      " +
            ",u.complex_business                     " +
            ",u.call_out_auth                        " +
            ",u.replace_old_number                   " +
            ",u.replace_old_long_number              " +
            ",u.replace_number_auto_call             " +
            ",u.only_service_ring_sequence           " +
            ",u.only_service_keeps_ringing           " +
            ",u.only_service_incoming_call           " +
            ",u.only_service_ringing_interval        " +
            ",u.only_service_trigger_type            " +
            ",u.type            " +
            ",u.distinctive_ringing_tone        " +
            "from um_sip_user u " +
            "    where u.long_number = #{number}  " +
            "          limit 1")
    @Results({
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "number", property = "number", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_id", property = "deviceId"),
            @Result(column = "simple_business", property = "simpleBusiness"),
            @Result(column = "complex_business", property = "complexBusiness"),
            @Result(column = "replace_old_number", property = "replaceOldNumber"),
            @Result(column = "replace_old_long_number", property = "replaceOldLongNumber"),
            @Result(column = "replace_number_auto_call", property = "replaceNumberAutoCall"),
            @Result(column = "only_service_ring_sequence", property = "onlyServiceRingSequence"),
            @Result(column = "only_service_keeps_ringing", property = "onlyServiceKeepsRinging"),
            @Result(column = "only_service_incoming_call", property = "onlyServiceIncomingCall"),
            @Result(column = "only_service_ringing_interval", property = "onlyServiceRingingInterval"),
            @Result(column = "only_service_trigger_type", property = "onlyServiceTriggerType"),
            @Result(column = "type", property = "type"),
            @Result(column = "distinctive_ringing_tone", property = "distinctiveRingingTone")
    })
    UmSipUser getOneByLongNumber(@Param("number") String number);

    /**
     * 根据udid查询
     *
     * @param deviceId
     * @return
     */
    default UmSipUser getOneByDeviceId(String deviceId) {
        // Builds the MyBatis-Plus condition device_id = ? and lets selectOne read every UmSipUser
        // field not marked exist=false, so unlike the hand-written selects the result is fully
        // filled. There is no row limit here. A null deviceId binds as device_id = NULL, which no
        // row satisfies, so the result is null.
        LambdaQueryWrapper<UmSipUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(UmSipUser::getDeviceId, deviceId);
        return this.selectOne(wrapper);
    }

    /**
     * Sets clock_hour, clock_minute, simple_business and complex_business from sipUser on the row
     * with sipUser.id. A property left null is written as null, not skipped, so changing only some
     * of these columns requires the others to be loaded into sipUser first.
     */
    @Update("update um_sip_user u                            " +
            "   set u.clock_hour = #{sipUser.clockHour}      " +
            "      ,u.clock_minute = #{sipUser.clockMinute}  " +
            "      ,u.simple_business = #{sipUser.simpleBusiness}" +
            "      ,u.complex_business = #{sipUser.complexBusiness}  " +
            " where u.id = #{sipUser.id}")
    void updateClock(@Param("sipUser") UmSipUser sipUser);


    /**
     * Same four columns as updateClock plus call_out_restriction_type, keyed on id; every other
     * column of the row keeps its value.
     */
    @Update("update um_sip_user u                            " +
            "   set u.clock_hour = #{sipUser.clockHour}      " +
            "      ,u.clock_minute = #{sipUser.clockMinute}  " +
            "      ,u.simple_business = #{sipUser.simpleBusiness}" +
            "      ,u.complex_business = #{sipUser.complexBusiness}" +
            "      ,u.call_out_restriction_type = #{sipUser.callOutRestrictionType}" +
            " where u.id = #{sipUser.id}")
    void updateAllById(@Param("sipUser") UmSipUser sipUser);

    /**
     * Writes only simple_business for the row with sipUser.id; a null id matches no row, and
     * because the method returns void the caller cannot tell whether a row changed.
     */
    @Update("update um_sip_user u                            " +
            "   set u.simple_business = #{sipUser.simpleBusiness}" +
            " where u.id = #{sipUser.id}")
    void updateSimpleBusiness(@Param("sipUser") UmSipUser sipUser);

    /**
     * Counterpart of updateSimpleBusiness for complex_business, with the same id rule.
     */
    @Update("update um_sip_user u                            " +
            "   set u.complex_business = #{sipUser.complexBusiness}" +
            " where u.id = #{sipUser.id}")
    void updateComplexBusiness(@Param("sipUser") UmSipUser sipUser);

    /**
     * The argument is cast to an unsigned integer for the number comparison, so leading zeros drop
     * out, while long_number is compared with the raw string; for example 0801 matches a row whose
     * number is 801 or whose long_number is 0801. Only id, number and long_number are filled, and
     * with no limit a value matching two rows makes this single-object call fail.
     */
    @Select("select u.id                                    " +
            ",u.number                               " +
            ",u.long_number                            " +
            "from um_sip_user u                   " +
            " where u.number = cast(#{userNumber} as unsigned)    " +
            "    or u.long_number = #{userNumber} ")
    UmSipUser queryUserNumber(@Param("userNumber") String userNumber);

    /**
     * Takes the number as a Long and reads only user_right_level, so the returned object carries
     * that one value with id and every other field null; null comes back when no row has the
     * number.
     */
    @Select("select u.user_right_level     " +
            "from um_sip_user u         " +
            "where u.number = #{number} ")
    UmSipUser queryUserRightLevel(@Param("number") Long number);

    /**
     * Matches a row the way queryUserNumber does, by cast number or raw long_number, and reads the
     * replace_number_* columns together with complex_business for that row.
     */
    @Select("select u.id                                          " +
            ",u.replace_number_new_number                  " +
            ",u.replace_number_new_long_number             " +
            ",u.replace_number_auto_call                   " +
            ",u.complex_business                      " +
            "from um_sip_user u                           " +
            " where u.number = cast(#{number} as unsigned)     " +
            "    or u.long_number = #{number} ")
    UmSipUser queryReplaceNumber(@Param("number") String number);


    /**
     * device_id here is not the matched row's own: the subquery finds the row whose number equals
     * this row's change_number_new_number and returns that row's device_id, so it is null when
     * change_number_new_number is null or names no row. Example: if 801 has
     * change_number_new_number 802, the result for 801 holds the device id of 802.
     */
    @Select("select u.id                                          " +
            ",u.change_number_new_number                   " +
            ",u.change_number_auto_call                    " +
            ",u.complex_business                           " +
            ",(select um.device_id from um_sip_user um where um.number = u.change_number_new_number) device_id   " +
            "from um_sip_user u                           " +
            " where u.number = cast(#{number} as unsigned)     " +
            "    or u.long_number = #{number} ")
    UmSipUser queryChangeNumber(@Param("number") String number);

    /**
     * Looks the argument up in five columns at once, only the first with the unsigned cast, so a
     * value stored in any replace_number_new_* column or in change_number_new_number also finds
     * the row. start_device_id is aliased to device_id, so getDeviceId on the result returns
     * start_device_id rather than the row's device_id column.
     */
    @Select("select u.id                                                    " +
            ",u.start_device_id  device_id                      " +
            "from um_sip_user u                                     " +
            " where u.number = cast(#{userNumber} as unsigned)           " +
            "    or u.long_number = #{userNumber}                        " +
            "    or u.replace_number_new_number = #{userNumber}          " +
            "    or u.replace_number_new_long_number = #{userNumber}     " +
            "    or u.change_number_new_number = #{userNumber} ")
    UmSipUser queryDeviceId(@Param("userNumber") String userNumber);

    /**
     * Reads the number and the five only_service_* settings for an exact Long number; the other
     * fields stay null.
     */
    @Select("select u.id                                   " +
            ",u.number                              " +
            ",u.only_service_ring_sequence          " +
            ",u.only_service_keeps_ringing          " +
            ",u.only_service_incoming_call          " +
            ",u.only_service_ringing_interval       " +
            ",u.only_service_trigger_type      " +
            "from um_sip_user u                    " +
            "where u.number = #{userNumber}")
    UmSipUser queryOnlyService(@Param("userNumber") Long userNumber);

    /**
     * Returns the single service_password column as a String, null when no row has the number.
     */
    @Select("select u.service_password      " +
            "from um_sip_user u             " +
            "where u.number = #{userNumber} ")
    String getSipUserPassword(@Param("userNumber") String userNumber);

    /**
     * Device-id counterpart of getSipUserPassword.
     */
    @Select("select u.service_password      " +
            "from um_sip_user u             " +
            "where u.device_id = #{deviceId} ")
    String getSipUserPasswordByDeviceId(@Param("deviceId") String deviceId);

    /**
     * Overwrites service_password on every row with that device_id; there is no limit, so rows
     * that share a device id all receive the new value.
     */
    @Update("update um_sip_user set service_password = #{password} where device_id = #{deviceId}")
    void updateSipUserPasswordByDeviceId(@Param("deviceId") String deviceId, @Param("password") String password);

    /**
     * call_out_restriction_type is set on every row whose number equals userNumber; the value is
     * stored as given, with no check in this method.
     */
    @Update("update um_sip_user u                              " +
            "   set u.call_out_restriction_type = #{callOutRestrictionType}  " +
            "where u.number = #{userNumber} ")
    void updateCallOutRestriction(@Param("userNumber") String userNumber,
                                  @Param("callOutRestrictionType") String callOutRestrictionType);

    @Update("update um_sip_user u                              " +
            "   set u.call_out_restriction_type = #{callOutRestrictionType}  " +
            "where u.device_id = #{deviceId} ")
    void updateCallOutRestrictionByDeviceId(@Param("deviceId") String deviceId,
                                            @Param("callOutRestrictionType") String callOutRestrictionType);

    /**
     * Reads the value written by updateCallOutRestriction or updateAllById for that number; null
     * when no row matches.
     */
    @Select("select u.call_out_restriction_type   " +
            "from um_sip_user u                " +
            "where u.number = #{userNumber} ")
    String getCallOutRestrictionType(@Param("userNumber") String userNumber);


    @Select("select u.call_out_restriction_type   " +
            "from um_sip_user u                " +
            "where u.device_id = #{deviceId} ")
    String getCallOutRestrictionTypeBydeviceId(@Param("deviceId") String deviceId);

    /**
     * Fills only id, number and deviceId, and has no limit, unlike getOneByDeviceId2.
     */
    @Select("select u.id                            \n" +
            "       ,u.number                       \n" +
            "       ,u.device_id                    \n" +
            "  from um_sip_user u                   \n" +
            " where u.device_id = #{deviceId}")
    UmSipUser querySipUserByDeviceId(@Param("deviceId") String deviceId);

    /**
     * Searches replace_number_new_number, the column queryReplaceNumber returns, so it goes from
     * that column's value back to the id and number of the row holding it.
     */
    @Select("select u.id                                          \n" +
            "       ,u.number                                     \n" +
            "  from um_sip_user u                                 \n" +
            " where u.replace_number_new_number = #{replaceNumber}")
    SipUserMapper.UmSipUser querySipUserByReplaceNumber(@Param("replaceNumber") String replaceNumber);


    /**
     * user_status has no property in UmSipUser, so this statement is the only place in this mapper
     * that touches that column.
     */
    @Update("update um_sip_user u             \n" +
            "   set u.user_status = #{status} \n" +
            "  where u.number = #{number}     \n")
    void updateUserStatus(@Param("number") String number, @Param("status") String status);

    /**
     * 根据号码列表获取对应的devceidlist
     * @param numbers
     * @return
     */
    List<String> getDeviceIdsByNumbers(List<String> numbers);

    /**
     * limit 1 returns the simple_business of one row when a device id repeats, and null when none
     * matches.
     */
    @Select("SELECT u.simple_business  FROM um_sip_user u  where u.device_id =  #{deviceId}  limit 1")
    String getSimpleBusiness(@Param("deviceId") String deviceId);


    /**
     * Reads the type column in the same way; getOneByDeviceId2 also returns it, along with the
     * other columns.
     */
    @Select("SELECT u.type  FROM um_sip_user u  where u.device_id =  #{deviceId}  limit 1")
    String getSipType(@Param("deviceId") String deviceId);

    /**
     * Row object for um_sip_user. BaseMapper calls map each field not marked exist=false to the
     * column of the same name in underscore form, while the annotated selects fill only the
     * columns they list and leave the rest null.
     */
    @TableName("um_sip_user")
    class UmSipUser implements Serializable {
        /**
         * Primary key used by BaseMapper calls such as selectById and updateById; each update
         * statement above that is keyed on id relies on it being set.
         */
        @TableId
        private Long id;

        private String number;

        private String longNumber;

        private String deviceId;

        private String servicePassword;

        private String callOutRestrictionType;

        private String simpleBusiness;

        private String complexBusiness;

        private String userRightLevel;

        private String clockHour;

        private String clockMinute;

        private String callOutAuth;

        private String callOutRestriction;

        private String forwardCallOutAuth;

        private String callSourceNo;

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

        /**
         * Neither the BaseMapper calls nor the annotated selects fill these two group numbers, so
         * they stay null unless a caller sets them.
         */
        @TableField(exist = false)//数据库没有 查询独立处理
        private Integer namedCallGroup1;//编组定向主叫组号
        @TableField(exist = false)
        private Integer namedCallGroup2;//编组定向被叫组号

        private String type;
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

        public String getCallSourceNo() {
            return callSourceNo;
        }

        public void setCallSourceNo(String callSourceNo) {
            this.callSourceNo = callSourceNo;
        }

        public String getCallOutAuth() {
            return callOutAuth;
        }

        public void setCallOutAuth(String callOutAuth) {
            this.callOutAuth = callOutAuth;
        }

        public String getCallOutRestriction() {
            return callOutRestriction;
        }

        public void setCallOutRestriction(String callOutRestriction) {
            this.callOutRestriction = callOutRestriction;
        }

        public String getForwardCallOutAuth() {
            return forwardCallOutAuth;
        }

        public void setForwardCallOutAuth(String forwardCallOutAuth) {
            this.forwardCallOutAuth = forwardCallOutAuth;
        }

        public String getServicePassword() {
            return servicePassword;
        }

        public void setServicePassword(String servicePassword) {
            this.servicePassword = servicePassword;
        }

        public String getCallOutRestrictionType() {
            return callOutRestrictionType;
        }

        public void setCallOutRestrictionType(String callOutRestrictionType) {
            this.callOutRestrictionType = callOutRestrictionType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDistinctiveRingingTone() {
            return distinctiveRingingTone;
        }

        public void setDistinctiveRingingTone(String distinctiveRingingTone) {
            this.distinctiveRingingTone = distinctiveRingingTone;
        }
    }
}
