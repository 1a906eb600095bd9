/*
 * Maps the tm_callee_prefix_configuration table through MyBatis-Plus and picks which callee prefix
 * rule applies to a dialled number. prefixMatch runs two SQL lookups and then ranks each result
 * list in memory before choosing between their heads. exactPrefixMatch takes rows of type
 * exactPrefix whose prefix starts the number. wildcardPrefixMatch takes rows of type
 * wildcardPrefix whose pattern matches the whole number, with X or x turned into [0-9] and +, #
 * and * escaped. Both lookups keep only rows whose minimum and maximum lengths bracket the
 * number's length, and the nested class holds one table row.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * tm_callee_prefix_configuration
 */
public interface TmCalleePrefixConfigurationMapper extends BaseMapper<TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration> {
    /**
     * Returns null only when neither lookup finds a row; a full-length exact match beats
     * everything, otherwise any wildcard match beats a partial exact match. Example: for exten
     * 81234 with exact prefixes 8 and 812 and wildcard 8xxxx, 812 ranks first but has 3 digits
     * against 5, so 8xxxx is returned; an exact prefix 81234 would be returned instead.
     */
    default TmCalleePrefixConfiguration prefixMatch(String exten){
        List<TmCalleePrefixConfiguration> exactPrefixMatchs = exactPrefixMatch(exten);
        // Orders exact matches longest prefix first, so index 0 is the most specific; List.sort is
        // stable, so equal lengths keep the order the query returned.
        exactPrefixMatchs.sort((o1, o2) -> {
            String o1Prefix = o1.getPrefix();
            String o2Prefix = o2.getPrefix();
            if (o1Prefix.length() == o2Prefix.length()) {
                return 0;
            }
            // Returning 1 when o1 is shorter places o1 after o2, which gives descending length.
            if (o1Prefix.length() < o2Prefix.length()) {
                return 1;
            }else{
                return -1;
            }
        });
        List<TmCalleePrefixConfiguration> wildcardPrefixMatchs = wildcardPrefixMatch(exten);
        wildcardPrefixMatchs.sort((o1,o2)->{
            // Bracketed character classes such as [1-3] collapse to one x and lower-casing folds X
            // into x, so each wildcard position counts once whatever its form; for example
            // 8[1-3]X9 becomes 8xx9.
            String o1Prefix = o1.getPrefix().replaceAll("\\[.+?]", "x").toLowerCase();
            String o2Prefix = o2.getPrefix().replaceAll("\\[.+?]", "x").toLowerCase();
            // Count of x as returned by StringUtils.getCount; fewer wildcards means a more
            // specific pattern.
            int o1xCount = StringUtils.getCount(o1Prefix, "x");
            int o2xCount = StringUtils.getCount(o2Prefix, "x");
            // With equal counts the pattern whose first x sits later ranks first, since more
            // leading digits are fixed: 81xx (first x at 2) comes before 8x1x (first x at 1).
            // Equal positions keep query order.
            if (o1xCount == o2xCount) {
                int o1IndexOfx = o1Prefix.indexOf("x");
                int o2IndexOfx = o2Prefix.indexOf("x");
                if (o1IndexOfx == o2IndexOfx) {
                    return 0;
                }
                if (o1IndexOfx < o2IndexOfx) {
                    return 1;
                }else {
                    return -1;
                }
            }else{
                // More wildcards sorts later: 812x with one x precedes 8xxx with three.
                if (o1xCount > o2xCount) {
                    return 1;
                }
                return -1;
            }
        });
        // Both lists empty means no rule covers the number, and callers get null.
        if (exactPrefixMatchs.isEmpty() && wildcardPrefixMatchs.isEmpty()) {
            return null;
        }
        if (!exactPrefixMatchs.isEmpty()) {
            TmCalleePrefixConfiguration prefixConfiguration = exactPrefixMatchs.get(0);
            // An exact prefix as long as the number equals the whole number, which no wildcard can
            // beat.
            if (prefixConfiguration.getPrefix().length() == exten.length()) {
                return prefixConfiguration;
            }
            // A partial exact match is kept only when no wildcard pattern matched.
            if (wildcardPrefixMatchs.isEmpty()) {
                return prefixConfiguration;
            }
            // A wildcard pattern matched the full number, because its regex is anchored at both
            // ends, so it is preferred over an exact prefix that covers only the start.
            return wildcardPrefixMatchs.get(0);
        }else{
            // Only wildcard matches exist here, and the list is non-empty because of the earlier
            // null check.
            return wildcardPrefixMatchs.get(0);
        }
    }
    /**
     * 根据号码前缀匹配查询被叫号码前缀配置
     */
    @Select("SELECT c.id,c.prefix,c.call_property     FROM tm_callee_prefix_configuration c   WHERE #{prefix} LIKE CONCAT(prefix,'%') ORDER BY LENGTH(c.prefix) DESC LIMIT 1")
    public TmCalleePrefixConfiguration queryTmCalleePrefixConfigurationByPrefix(@Param(value = "prefix") String prefix);

    /**
     * 根据号码查询被叫号码前缀配置
     */
    @Select("SELECT *  FROM tm_callee_prefix_configuration  WHERE prefix = #{prefix}")
    public TmCalleePrefixConfiguration queryTmCalleePrefixConfigurationByAccuratePrefix(@Param(value = "prefix") String prefix);

    /**
     * 根据业务类型和呼叫性质查询被叫号码前缀配置
     */
    @Select("select * from tm_callee_prefix_configuration  where service_type = #{serviceType} and call_property = #{callProperty} limit 1")
    public TmCalleePrefixConfiguration queryTmCalleePrefixConfigurationByTypeAndProperty(@Param(value = "serviceType") String serviceType,@Param(value = "callProperty") String callProperty);

    /**
     * 默认通配前缀匹配
     */
    @Select("select * from tm_callee_prefix_configuration where prefix_type = 'wildcardPrefix' and length(#{exten}) >= minimum_number_length and length(#{exten}) <= maximum_number_length and (#{exten} REGEXP CONCAT('^',REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(prefix ,'+','\\\\+'),'#','\\\\#'),'*','\\\\*'),'X','[0-9]'),'x','[0-9]'),'$')) = 1")
    public List<TmCalleePrefixConfiguration> wildcardPrefixMatch(@Param(value = "exten") String exten);

    /**
     * 默认精确前缀匹配
     */
    @Select("select * from tm_callee_prefix_configuration where prefix_type = 'exactPrefix' and length(#{exten}) >= minimum_number_length and length(#{exten}) <= maximum_number_length and #{exten} LIKE CONCAT(prefix,'%')")
    public List<TmCalleePrefixConfiguration> exactPrefixMatch(@Param(value = "exten") String exten);


    /**
     * 根据呼叫性质查询前缀
     */
    @Select("select prefix from tm_callee_prefix_configuration where call_property = #{meetingCall}")
    public String queryPrefixByCallProperty(@Param(value = "meetingCall") String meetingCall);


    /**
     * 根据顾问台组id查询调用调度组前缀配置
     */
    @Select("select * from tm_callee_prefix_configuration  where service_type = 'softConsoleService' and call_property = 'callSoftConsoleGroup' and soft_console_group_id = #{consoleNumber} limit 1")
    public TmCalleePrefixConfiguration queryTmCalleePrefixConfigurationSoftConsoleService(@Param(value = "consoleNumber")Long consoleNumber);

    /**
     * 查询最大长度
     * @return
     */
    @Select("select IFNULL(max(length(prefix)),0) from tm_callee_prefix_configuration")
    int getMaxLength();

    /**
     * 根据长度查询list
     * @param length
     * @return
     */
    @Select("SELECT * from tm_callee_prefix_configuration where length(prefix) = #{length}")
    List<TmCalleePrefixConfiguration> getByLength(@Param("length") Integer length);

    /**
     *获取全部前缀
     * @return
     */
    @Select("SELECT prefix from tm_callee_prefix_configuration")
    List<String> getAllPrefix();

    /**
     * 根据顾问台组id查询调用调度组前缀
     * @param groupIds
     * @return
     */
    @Select("<script>SELECT prefix FROM  tm_callee_prefix_configuration WHERE service_type = 'softConsoleService' and call_property = 'callSoftConsoleGroup' AND soft_console_group_id IN " +
            "<foreach collection='groupIds' item='item' open='(' separator=',' close=')'>" +
            "#{item}" +
            "</foreach></script>")
    List<String> getPrefixList(@Param("groupIds") List<String> groupIds);

    /**
     * 根据路由选择码查询前缀配置
     */
    @Select("select * from tm_callee_prefix_configuration  where office_route_selection_code = #{officeRouteSelectionCode}")
    List<TmCalleePrefixConfiguration> getTmCalleePrefixConfigurationByofficeRouteSelectionCode(@Param("officeRouteSelectionCode") String officeRouteSelectionCode);

    /**
     * tm_callee_prefix_configuration 实体
     */
    @TableName("tm_callee_prefix_configuration")
    public class TmCalleePrefixConfiguration implements Serializable {

        /**
         * Auto-increment key assigned by the database on insert.
         */
        @TableId(type = IdType.AUTO)
        private Long id;

        /**
         * Literal leading digits for exactPrefix rows, or a full-number pattern with X, x and
         * bracket classes for wildcardPrefix rows; the SQL escapes +, # and * before using it as a
         * regex. getMaxLength reports the longest stored prefix, or 0 for an empty table, and
         * getByLength and getAllPrefix read this column directly.
         */
        private String prefix;

        /**
         * Together with callProperty this selects a row in
         * queryTmCalleePrefixConfigurationByTypeAndProperty, which returns only the first hit
         * because of limit 1.
         */
        private String serviceType;

        /**
         * One of the three columns queryTmCalleePrefixConfigurationByPrefix fills, with id and
         * prefix; that query takes the longest stored prefix of any type that starts its argument,
         * with no length limits, e.g. 812 over 8 for 81234.
         */
        private String callProperty;

        private Integer officeRouteSelectionCode;

        /**
         * Inclusive lower bound on the dialled number's length, checked by both matching queries;
         * a number of length 4 skips a row with minimum 5.
         */
        private int minimumNumberLength;

        /**
         * Inclusive upper bound paired with minimumNumberLength; a longer number never matches the
         * row.
         */
        private int maximumNumberLength;

        private String callingNumberChange;

        private String callingNumberMapping;

        private String calledNumberChange;

        private String calledNumberMapping;

        private String displayLongCallingNumber;

        /**
         * Compared with the consoleNumber argument, or with the groupIds list in getPrefixList,
         * and only on rows with service type softConsoleService and call property
         * callSoftConsoleGroup.
         */
        private int softConsoleGroupId;

        private int waitingDuration;

        private String scriptName;

        private String pstnAccess;

        private String associatePagingGroup;

        private String vuLoop;
        private String vuLoopSize;

        private String vuOutgoingRight;

        private int registrationGroupId;

        private int pagingGroupId;

        private int huntGroupId;

        private String passwordCallLimit;

        private String userCalledNumberType;

        private String userCallingNumberType;

        private String changeTheTrunkCalledNumberType;

        private String trunkCalledNumberType;

        private String changeTheTrunkCallingNumberType;

        private String trunkCallingNumberType;

        private String level32CustomizedRights;
        private String callSourceNo;
        /**
         * prefixMatch sees only rows whose value is exactPrefix or wildcardPrefix, since each
         * matching query filters on one of those two strings.
         */
        private String prefixType;


        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getCallProperty() {
            return callProperty;
        }

        public void setCallProperty(String callProperty) {
            this.callProperty = callProperty;
        }

        public Integer getOfficeRouteSelectionCode() {
            return officeRouteSelectionCode;
        }

        public void setOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
            this.officeRouteSelectionCode = officeRouteSelectionCode;
        }

        public int getMinimumNumberLength() {
            return minimumNumberLength;
        }

        public void setMinimumNumberLength(int minimumNumberLength) {
            this.minimumNumberLength = minimumNumberLength;
        }

        public int getMaximumNumberLength() {
            return maximumNumberLength;
        }

        public void setMaximumNumberLength(int maximumNumberLength) {
            this.maximumNumberLength = maximumNumberLength;
        }

        public String getCallingNumberChange() {
            return callingNumberChange;
        }

        public void setCallingNumberChange(String callingNumberChange) {
            this.callingNumberChange = callingNumberChange;
        }

        public String getCallingNumberMapping() {
            return callingNumberMapping;
        }

        public void setCallingNumberMapping(String callingNumberMapping) {
            this.callingNumberMapping = callingNumberMapping;
        }

        public String getCalledNumberChange() {
            return calledNumberChange;
        }

        public void setCalledNumberChange(String calledNumberChange) {
            this.calledNumberChange = calledNumberChange;
        }

        public String getCalledNumberMapping() {
            return calledNumberMapping;
        }

        public void setCalledNumberMapping(String calledNumberMapping) {
            this.calledNumberMapping = calledNumberMapping;
        }

        public String getDisplayLongCallingNumber() {
            return displayLongCallingNumber;
        }

        public void setDisplayLongCallingNumber(String displayLongCallingNumber) {
            this.displayLongCallingNumber = displayLongCallingNumber;
        }

        public int getSoftConsoleGroupId() {
            return softConsoleGroupId;
        }

        public void setSoftConsoleGroupId(int softConsoleGroupId) {
            this.softConsoleGroupId = softConsoleGroupId;
        }

        public int getWaitingDuration() {
            return waitingDuration;
        }

        public void setWaitingDuration(int waitingDuration) {
            this.waitingDuration = waitingDuration;
        }

        public String getScriptName() {
            return scriptName;
        }

        public void setScriptName(String scriptName) {
            this.scriptName = scriptName;
        }

        public String getPstnAccess() {
            return pstnAccess;
        }

        public void setPstnAccess(String pstnAccess) {
            this.pstnAccess = pstnAccess;
        }

        public String getAssociatePagingGroup() {
            return associatePagingGroup;
        }

        public void setAssociatePagingGroup(String associatePagingGroup) {
            this.associatePagingGroup = associatePagingGroup;
        }

        public String getVuLoop() {
            return vuLoop;
        }

        public void setVuLoop(String vuLoop) {
            this.vuLoop = vuLoop;
        }

        public String getVuOutgoingRight() {
            return vuOutgoingRight;
        }

        public void setVuOutgoingRight(String vuOutgoingRight) {
            this.vuOutgoingRight = vuOutgoingRight;
        }

        public int getRegistrationGroupId() {
            return registrationGroupId;
        }

        public void setRegistrationGroupId(int registrationGroupId) {
            this.registrationGroupId = registrationGroupId;
        }

        public int getPagingGroupId() {
            return pagingGroupId;
        }

        public void setPagingGroupId(int pagingGroupId) {
            this.pagingGroupId = pagingGroupId;
        }

        public int getHuntGroupId() {
            return huntGroupId;
        }

        public void setHuntGroupId(int huntGroupId) {
            this.huntGroupId = huntGroupId;
        }

        public String getPasswordCallLimit() {
            return passwordCallLimit;
        }

        public void setPasswordCallLimit(String passwordCallLimit) {
            this.passwordCallLimit = passwordCallLimit;
        }

        public String getUserCalledNumberType() {
            return userCalledNumberType;
        }

        public void setUserCalledNumberType(String userCalledNumberType) {
            this.userCalledNumberType = userCalledNumberType;
        }

        public String getUserCallingNumberType() {
            return userCallingNumberType;
        }

        public void setUserCallingNumberType(String userCallingNumberType) {
            this.userCallingNumberType = userCallingNumberType;
        }

        public String getChangeTheTrunkCalledNumberType() {
            return changeTheTrunkCalledNumberType;
        }

        public void setChangeTheTrunkCalledNumberType(String changeTheTrunkCalledNumberType) {
            this.changeTheTrunkCalledNumberType = changeTheTrunkCalledNumberType;
        }

        public String getTrunkCalledNumberType() {
            return trunkCalledNumberType;
        }

        public void setTrunkCalledNumberType(String trunkCalledNumberType) {
            this.trunkCalledNumberType = trunkCalledNumberType;
        }

        public String getChangeTheTrunkCallingNumberType() {
            return changeTheTrunkCallingNumberType;
        }

        public void setChangeTheTrunkCallingNumberType(String changeTheTrunkCallingNumberType) {
            this.changeTheTrunkCallingNumberType = changeTheTrunkCallingNumberType;
        }

        public String getTrunkCallingNumberType() {
            return trunkCallingNumberType;
        }

        public void setTrunkCallingNumberType(String trunkCallingNumberType) {
            this.trunkCallingNumberType = trunkCallingNumberType;
        }

        public String getLevel32CustomizedRights() {
            return level32CustomizedRights;
        }

        public void setLevel32CustomizedRights(String level32CustomizedRights) {
            this.level32CustomizedRights = level32CustomizedRights;
        }

        public String getCallSourceNo() {
            return callSourceNo;
        }

        public void setCallSourceNo(String callSourceNo) {
            this.callSourceNo = callSourceNo;
        }

        public String getPrefixType() {
            return prefixType;
        }

        public void setPrefixType(String prefixType) {
            this.prefixType = prefixType;
        }

        public String getVuLoopSize() {
            return vuLoopSize;
        }

        public void setVuLoopSize(String vuLoopSize) {
            this.vuLoopSize = vuLoopSize;
        }
    }
}
