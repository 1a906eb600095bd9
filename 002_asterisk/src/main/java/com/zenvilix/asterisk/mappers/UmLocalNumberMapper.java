/*
 * Reads um_local_number rows into the nested UmLocalNumber holder in three ways: one row by
 * account code, one row by number, or every row whose account code is in a list. The two
 * single-row queries share the same column list and an explicit @Results mapping. The list query
 * has neither and leaves mapping to MyBatis defaults.
 */
package com.zenvilix.asterisk.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.type.JdbcType;

public interface UmLocalNumberMapper {

    /**
     * A mutable result holder that MyBatis fills through the no-argument constructor and the
     * setters; its properties mirror the selected columns.
     */
    class UmLocalNumber {
        /**
         * Mapped as BIGINT from column id in the single-row lookups. The list query does not
         * select id, so it stays null there.
         */
        private Long id;
        /**
         * Selected from column number by all three queries.
         */
        private String number;
        private String typeof;
        /**
         * Mapped from column accountcode, which has no underscore, unlike the device columns.
         */
        private String accountCode;
        private String deviceProtocol;
        private String deviceNumber;
        private String deviceString;

        public UmLocalNumber() {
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

        public String getTypeof() {
            return typeof;
        }

        public void setTypeof(String typeof) {
            this.typeof = typeof;
        }

        public String getAccountCode() {
            return accountCode;
        }

        public void setAccountCode(String accountCode) {
            this.accountCode = accountCode;
        }

        public String getDeviceProtocol() {
            return deviceProtocol;
        }

        public void setDeviceProtocol(String deviceProtocol) {
            this.deviceProtocol = deviceProtocol;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public void setDeviceNumber(String deviceNumber) {
            this.deviceNumber = deviceNumber;
        }

        public String getDeviceString() {
            return deviceString;
        }

        public void setDeviceString(String deviceString) {
            this.deviceString = deviceString;
        }
    }

    /**
     * Returns the um_local_number row whose accountcode equals accountCode, or null if there is
     * none. limit 1 without ORDER BY lets the database choose which row to return when the code
     * repeats.
     */
    @Select("select l.id                                  ," +
            "       l.number                             ," +
            "       l.typeof                             ," +
            "       l.accountcode                        ," +
            "       l.device_protocol                    ," +
            "       l.device_number                      ," +
            "       l.device_string                 " +
            "  from um_local_number l               " +
            " where l.accountcode = #{accountCode} " +
            " limit 1")
    @Results(value = {
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "number", property = "number", jdbcType = JdbcType.VARCHAR),
            @Result(column = "accountcode", property = "accountCode", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_protocol", property = "deviceProtocol", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_number", property = "deviceNumber", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_string", property = "deviceString", jdbcType = JdbcType.VARCHAR)
    })
    UmLocalNumber getLocalNumberByAccountCode(@Param("accountCode") String accountCode);

    @Select("select l.id                                  ," +
            "       l.number                             ," +
            "       l.typeof                             ," +
            "       l.accountcode                        ," +
            "       l.device_protocol                    ," +
            "       l.device_number                      ," +
            "       l.device_string                 " +
            "  from um_local_number l               " +
            " where l.number = #{number} " +
            " limit 1")
    @Results(value = {
            @Result(id = true, column = "id", property = "id", jdbcType = JdbcType.BIGINT),
            @Result(column = "number", property = "number", jdbcType = JdbcType.VARCHAR),
            @Result(column = "accountcode", property = "accountCode", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_protocol", property = "deviceProtocol", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_number", property = "deviceNumber", jdbcType = JdbcType.VARCHAR),
            @Result(column = "device_string", property = "deviceString", jdbcType = JdbcType.VARCHAR)
    })
    UmLocalNumber getLocalNumberByNumber(@Param("number") String number);

    /**
     * The script wrapper enables the foreach, which binds each code as its own parameter; for
     * example, [101, 102] renders as in (?, ?). The list must not be empty, or the IN clause has
     * no values and the SQL is invalid.
     */
    @Select("<script>" +
            "select l.number                                                        " +
            "       ,l.typeof                                                       " +
            "       ,l.accountcode                                                  " +
            "       ,l.device_protocol                                              " +
            "       ,l.device_number                                                " +
            "       ,l.device_string                                                " +
            "  from um_local_number l                                               " +
            " where l.accountcode in                                                " +
            "       <foreach collection='accountCodes' item='accountCode' open='(' separator=',' close=')'> " +
            "           #{accountCode}                                              " +
            "       </foreach>                                                      " +
            "</script>")
    List<UmLocalNumber> getLocalNumberByAccountCodes(@Param("accountCodes") List<String> accountCodes);

}
