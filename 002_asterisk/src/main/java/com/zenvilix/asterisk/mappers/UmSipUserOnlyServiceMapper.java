/*
 * Reads and maintains the single-call service bindings in um_sip_user_only_service, where each row
 * binds a terminal number to a device with an attribute, a priority and a validity period.
 * queryOnlyServiceInTimeRange finds the bindings that apply right now and adds data from
 * um_local_number. The two membership checks find which other device has bound a given number or
 * device. count, save, delete and deleteAll manage one device's binding list. The nested classes
 * carry a resolved binding out and a binding to be saved in. Both deletes keep the row in which
 * the device is bound to itself.
 */
package com.zenvilix.asterisk.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/*
* 单呼服务
*
* */
public interface UmSipUserOnlyServiceMapper {

    /**
     * Returns the device's bindings that apply now, in two sets. The first holds timed rows whose
     * validity_period equals a gls_hunt_group_time_range time_index as text, kept only when
     * weekday(current_date()) (0 = Monday) is in the comma list r.weeks and the current time lies
     * within the range. Start and end are the three parts joined with no separator, so
     * '08','30','00' gives '083000', read as 08:30:00. The second holds every 'permanent' row. A
     * NULL validity_period matches neither set. The left join to um_local_number leaves the number
     * and device columns null when no accountcode matches, and repeats a binding once per matching
     * number.
     */
    @Select("select t.device_id " +
            "              ,t.terminal_number" +
            "              ,t.bound_terminal_attributes" +
            "              ,t.terminal_priority" +
            "              ,l.number" +
            "              ,l.device_protocol" +
            "              ,l.device_number" +
            "              ,l.device_string" +
            "        from (select o.device_id" +
            "                    ,o.terminal_number" +
            "                    ,o.bound_terminal_attributes" +
            "                    ,o.terminal_priority" +
            "              from um_sip_user_only_service o" +
            "              left join gls_hunt_group_time_range r" +
            "                     on o.validity_period = cast(r.time_index as CHAR)" +
            "              where o.device_id = #{deviceId}" +
            "                and o.validity_period != 'permanent'" +
            "                and find_in_set(weekday(current_date()), r.weeks)" +
            "                and current_time between" +
            "                    time_format(concat(r.start_hour, r.start_minute, r.start_second), '%H:%i:%s')" +
            "                   and time_format(concat(r.end_hour, r.end_minute, r.end_second), '%H:%i:%s')" +
            "              union all" +
            "              select o.device_id" +
            "                    ,o.terminal_number" +
            "                    ,o.bound_terminal_attributes" +
            "                    ,o.terminal_priority" +
            "              from um_sip_user_only_service o" +
            "              where o.device_id = #{deviceId}" +
            "                and o.validity_period = 'permanent') t" +
            "        left join um_local_number l" +
            "               on l.accountcode = t.terminal_number")
    List<UmLocalOnlyService> queryOnlyServiceInTimeRange(@Param("deviceId") String deviceId);


    /**
     * Finds the local numbers equal to number, then a binding in which their accountcode is the
     * terminal of a different device and the attribute is not 'outer'; a NULL attribute also fails
     * that test. Returns the owning device's number from um_local_number. Yields null when there
     * is no such binding; with several matches, limit 1 returns one of them in no defined order.
     */
    @Select("select l2.number" +
                "               from um_sip_user_only_service o" +
                "              join um_local_number l3" +
                "                on l3.number = #{number}" +
                "              join um_local_number l1" +
                "                on o.terminal_number = l1.accountcode" +
                "               and l1.accountcode = l3.accountcode " +
                "              join um_local_number l2" +
                "                on l2.accountcode = o.device_id" +
                "           where o.device_id != l3.accountcode" +
                "            and o.bound_terminal_attributes != 'outer' limit 1")
    String checkIsOnlyServiceMemberReNum(@Param("number") String number);



    /**
     * Same membership test as checkIsOnlyServiceMemberReNum, but the input is already an
     * accountcode and the owning device_id is returned instead of its number. The join still
     * requires deviceId to exist as an accountcode in um_local_number.
     */
    @Select("select o.device_id" +
            "             from um_sip_user_only_service o" +
            "             join um_local_number l" +
            "               on o.terminal_number = l.accountcode" +
            "              and l.accountcode = #{deviceId}" +
            "           where o.device_id != #{deviceId}" +
            "              and o.bound_terminal_attributes != 'outer' limit 1")
    String checkIsOnlyServiceMemberReDevice(@Param("deviceId") String deviceId);


    /**
     * Counts every binding of the device, including its binding to itself; count(1) produces one
     * row, so limit 8 never reduces the total.
     */
    @Select("select count(1) as total " +
            "           from um_sip_user_only_service o" +
            " where o.device_id = #{deviceId}   limit 8")
    Integer count(@Param("deviceId") String deviceId);

    /**
     * Like count, but leaves out the device's binding to itself, which delete and deleteAll never
     * remove.
     */
    @Select("select count(1) as total " +
            "           from um_sip_user_only_service o" +
            " where o.device_id = #{deviceId}" +
            "   and o.terminal_number != o.device_id")
    Integer countWithoutSelf(@Param("deviceId") String deviceId);

    /**
     * Inserts a binding. When the row clashes with an existing primary or unique key, only the
     * attribute, priority and validity period are overwritten, and device_id and terminal_number
     * stay as they were.
     */
    @Insert("insert into um_sip_user_only_service (" +
            "                              device_id" +
            "                             ,terminal_number" +
            "                             ,bound_terminal_attributes" +
            "                             ,terminal_priority" +
            "                             ,validity_period" +
            "                              ) value (" +
            "                               #{service.deviceId}" +
            "                              ,#{service.terminalNumber}" +
            "                              ,#{service.boundTerminalAttributes}" +
            "                              ,#{service.terminalPriority}" +
            "                              ,#{service.validityPeriod}" +
            "                              ) on duplicate key update" +
            "                               bound_terminal_attributes = #{service.boundTerminalAttributes}" +
            "                              ,terminal_priority = #{service.terminalPriority}" +
            "                              ,validity_period = #{service.validityPeriod}")
    void saveOrUpdateOnlyService(@Param("service") UmOnlyService service);


    /**
     * Returns the number of rows removed: 0 when the pair does not exist, and also 0 when
     * terminalNumber equals deviceId, because the self binding is excluded.
     */
    @Delete("delete o " +
            "                                      from um_sip_user_only_service o" +
            "            where o.device_id = #{deviceId}" +
            "               and o.terminal_number = #{terminalNumber}" +
            "               and o.terminal_number != o.device_id")
    Integer delete(@Param("deviceId") String deviceId, @Param("terminalNumber") String terminalNumber);


    /**
     * Removes all of the device's bindings except the self binding and returns how many went;
     * afterwards countWithoutSelf gives 0 and count counts only self rows.
     */
    @Delete("delete o " +
            "                                    from um_sip_user_only_service o" +
            "      where o.terminal_number != o.device_id" +
            "        and o.device_id = #{deviceId}")
    Integer deleteAll(@Param("deviceId") String deviceId);

    /**
     * 单呼服务 : 本地号码
     *
     */
    class UmLocalOnlyService {

        private String deviceId;
        private String terminalNumber; // 关联终端
        private String boundTerminalAttributes; // 绑定后终端属性
        private String terminalPriority; // 终端优先级
        /**
         * Filled from the left join on um_local_number; null when no local number has the
         * terminal's accountcode.
         */
        private String number;

        /**
         * Like number, these three come from um_local_number and are null together when the join
         * finds no row.
         */
        private String deviceProtocol;
        private String deviceNumber;
        private String deviceString;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getTerminalNumber() {
            return terminalNumber;
        }

        public void setTerminalNumber(String terminalNumber) {
            this.terminalNumber = terminalNumber;
        }

        public String getBoundTerminalAttributes() {
            return boundTerminalAttributes;
        }

        public void setBoundTerminalAttributes(String boundTerminalAttributes) {
            this.boundTerminalAttributes = boundTerminalAttributes;
        }

        public String getTerminalPriority() {
            return terminalPriority;
        }

        public void setTerminalPriority(String terminalPriority) {
            this.terminalPriority = terminalPriority;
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
     * Input for saveOrUpdateOnlyService; each property is bound by name as #{service.property}, so
     * renaming one breaks the insert.
     */
    class UmOnlyService {

        private String deviceId;
        private String terminalNumber;
        private String boundTerminalAttributes;
        private String terminalPriority;
        /**
         * Either 'permanent' or a value compared with gls_hunt_group_time_range.time_index as
         * text; a value that matches no time_index, or NULL, keeps the binding out of
         * queryOnlyServiceInTimeRange.
         */
        private String validityPeriod; // 有效期

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getTerminalNumber() {
            return terminalNumber;
        }

        public void setTerminalNumber(String terminalNumber) {
            this.terminalNumber = terminalNumber;
        }

        public String getBoundTerminalAttributes() {
            return boundTerminalAttributes;
        }

        public void setBoundTerminalAttributes(String boundTerminalAttributes) {
            this.boundTerminalAttributes = boundTerminalAttributes;
        }

        public String getTerminalPriority() {
            return terminalPriority;
        }

        public void setTerminalPriority(String terminalPriority) {
            this.terminalPriority = terminalPriority;
        }

        public String getValidityPeriod() {
            return validityPeriod;
        }

        public void setValidityPeriod(String validityPeriod) {
            this.validityPeriod = validityPeriod;
        }
    }

}
