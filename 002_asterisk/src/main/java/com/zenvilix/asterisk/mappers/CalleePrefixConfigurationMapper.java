/*
 * Reads routing-prefix rows from tm_callee_prefix_configuration for a given service type and call
 * property, and looks up the console or hunt group tied to one prefix. Rows whose prefix contains
 * the letter x form the wildcard set and the rest form the exact set, so the first two queries
 * split what the third returns whole. Each list query maps only the prefix column into
 * CalleePrefix objects.
 */
package com.zenvilix.asterisk.mappers;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface CalleePrefixConfigurationMapper {


    /**
     * 根据呼叫类型以及呼叫属性查询路由前缀
     */
    @Select("select prefix" +
            "                          from tm_callee_prefix_configuration " +
            " where prefix not like '%x%'" +
            "            and service_type = #{serviceType} " +
            "    and call_property = #{callProperty}")
    @Results({
            // MyBatis returns an empty list, not null, when no row matches both filters.
            @Result(column="prefix",property="prefix")
    })
    List<CalleePrefix> queryExactPrefix(@Param("serviceType") String serviceType, @Param("callProperty") String callProperty);

    /**
     * 根据呼叫类型以及呼叫属性查询路由前缀
     */
    @Select("select prefix" +
            "                          from tm_callee_prefix_configuration " +
            " where prefix like '%x%'" +
            "                " +
            "    and service_type = #{serviceType} " +
            "    and call_property = #{callProperty}")
    @Results({
            @Result(column="prefix",property="prefix")
    })
    List<CalleePrefix> queryWildcardPrefix(@Param("serviceType") String serviceType, @Param("callProperty") String callProperty);

    /**
     * 根据呼叫类型以及呼叫属性查询路由前缀
     */
    @Select("select prefix" +
            "                          from tm_callee_prefix_configuration " +
            "   where " +
            "        service_type = #{serviceType} " +
            "    and call_property = #{callProperty}")
    @Results({
            // Returns the rows of both split queries in one list, in no defined order because
            // there is no ORDER BY.
            @Result(column="prefix",property="prefix")
    })
    List<CalleePrefix> queryCalleePrefix(@Param("serviceType") String serviceType, @Param("callProperty") String callProperty);


    /**
     * A single String return makes MyBatis expect at most one row for the prefix: no row yields
     * null, and several rows raise an error.
     */
    @Select("select soft_console_group_id " +
            "           from tm_callee_prefix_configuration " +
            " where prefix = #{prefix}")
    String queryConsoleGroupByPrefix(@Param("prefix") String prefix);

    @Select("select hunt_group_id " +
            "           from tm_callee_prefix_configuration " +
            " where prefix = #{prefix}")
    String queryHuntGroupByPrefix(@Param("prefix") String prefix);

    /**
     * 被叫前缀
     */
    class CalleePrefix implements Serializable {

        private String prefix;


        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }
}
