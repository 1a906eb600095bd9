/*
 * Chooses a routing row from tm_caller_called_prefix_routing_conf for a calling number and a
 * dialled extension, then weighs it against the callee prefix rule already chosen. Both SQL
 * lookups require both numbers' lengths to lie within the row's minimum and maximum lengths. They
 * also require the calling number to match caller_prefix, either as a full anchored pattern or as
 * a leading prefix. exactPrefixMatch then needs called_prefix to start the extension, while
 * wildcardPrefixMatch needs it to match the whole extension as a pattern. prefixMatch tries the
 * exact query first, and the two comparators rank each result list.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.utils.StringUtils;

import java.util.Comparator;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * tm_caller_called_prefix_routing_conf
 */
public interface TmCallerCalledPrefixRoutingConfMapper extends BaseMapper<TmCallerCalledPrefixRoutingConf> {

    /**
     * Returns null when nothing matches or when the callee rule is more specific; a null callee
     * rule always lets the top routing row through. The wildcard list is only queried when the
     * exact list is empty.
     */
    default TmCallerCalledPrefixRoutingConf prefixMatch(String number,String exten,TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration) {
        List<TmCallerCalledPrefixRoutingConf> callerCalledPrefixRoutingConfs = exactPrefixMatch(number, exten);
        if (callerCalledPrefixRoutingConfs.isEmpty()) {
            callerCalledPrefixRoutingConfs = wildcardPrefixMatch(number, exten);
            if (callerCalledPrefixRoutingConfs.isEmpty()) {
                return null;
            }
            callerCalledPrefixRoutingConfs.sort(new WildcardCalledPrefixComparable());
            TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = callerCalledPrefixRoutingConfs.get(0);
            if (tmCalleePrefixConfiguration == null) {
                return callerCalledPrefixRoutingConf;
            }
            String prefixType = tmCalleePrefixConfiguration.getPrefixType();
            // An exact callee rule outranks any wildcard routing row.
            if ("exactPrefix".equals(prefixType)) {
                return null;
            }
            String prefix = tmCalleePrefixConfiguration.getPrefix();
            String calledPrefix = callerCalledPrefixRoutingConf.getCalledPrefix();
            // Same normalisation as the callee ranking: bracket classes become x and X folds to x,
            // so the two patterns are compared by wildcard count and then by first x position.
            String o1Prefix = calledPrefix.replaceAll("\\[.+?]", "x").toLowerCase();
            String o2Prefix = prefix.replaceAll("\\[.+?]", "x").toLowerCase();
            int o1xCount = StringUtils.getCount(o1Prefix, "x");
            int o2xCount = StringUtils.getCount(o2Prefix, "x");
            // Example: route 81xx against callee 8x1x has equal counts and a later first x (2
            // against 1), so the route wins; against callee 812x the route has more x and null is
            // returned. Equal positions favour the route.
            if (o1xCount == o2xCount) {
                int o1IndexOfx = o1Prefix.indexOf("x");
                int o2IndexOfx = o2Prefix.indexOf("x");
                if (o1IndexOfx == o2IndexOfx) {
                    return callerCalledPrefixRoutingConf;
                }
                if (o1IndexOfx > o2IndexOfx) {
                    return callerCalledPrefixRoutingConf;
                }else {
                    return null;
                }
            }else{
                if (o1xCount > o2xCount) {
                    return null;
                }
                return callerCalledPrefixRoutingConf;
            }
        } else {
            callerCalledPrefixRoutingConfs.sort(new ExactCalledPrefixComparable());
            TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = callerCalledPrefixRoutingConfs.get(0);
            if (tmCalleePrefixConfiguration == null) {
                return callerCalledPrefixRoutingConf;
            }
            String prefixType = tmCalleePrefixConfiguration.getPrefixType();
            // A wildcard callee rule is always weaker than an exact routing match.
            if ("wildcardPrefix".equals(prefixType)) {
                return callerCalledPrefixRoutingConf;
            }
            String prefix = tmCalleePrefixConfiguration.getPrefix();
            String calledPrefix = callerCalledPrefixRoutingConf.getCalledPrefix();
            // The longer exact prefix wins and ties go to the routing row: callee 8123 against
            // called prefix 812 gives null, while callee 812 gives the row.
            if (prefix.length() > calledPrefix.length()) {
                return null;
            }
            return callerCalledPrefixRoutingConf;
        }
    }

    /**
     * 精确匹配
     * @param number
     * @param exten
     * @return
     */
    @Select("SELECT * from tm_caller_called_prefix_routing_conf where  length(#{number}) >= minimum_number_length and length(#{number}) <= maximum_number_length and length(#{exten}) >= minimum_number_length and length(#{exten}) <= maximum_number_length and ((#{number} REGEXP CONCAT('^',REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(caller_prefix ,'+','\\\\+'),'#','\\\\#'),'*','\\\\*'),'X','[0-9]'),'x','[0-9]'),'$')) = 1 or #{number} LIKE CONCAT(caller_prefix,'%')) and #{exten} LIKE CONCAT(called_prefix,'%')")
    List<TmCallerCalledPrefixRoutingConf> exactPrefixMatch(@Param("number")String number,@Param("exten")String exten);
    /**
     * 默认通配匹配
     * @param number
     * @param exten
     * @return
     */
    @Select("SELECT * from tm_caller_called_prefix_routing_conf where  length(#{number}) >= minimum_number_length and length(#{number}) <= maximum_number_length and length(#{exten}) >= minimum_number_length and length(#{exten}) <= maximum_number_length and ((#{number} REGEXP CONCAT('^',REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(caller_prefix ,'+','\\\\+'),'#','\\\\#'),'*','\\\\*'),'X','[0-9]'),'x','[0-9]'),'$')) = 1 or #{number} LIKE CONCAT(caller_prefix,'%')) and (#{exten} REGEXP CONCAT('^',REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(called_prefix ,'+','\\\\+'),'#','\\\\#'),'*','\\\\*'),'X','[0-9]'),'x','[0-9]'),'$')) = 1")
    List<TmCallerCalledPrefixRoutingConf> wildcardPrefixMatch(@Param("number")String number,@Param("exten")String exten);

    /**
     * 被叫前缀精确匹配
     * <p>
     * 规则：
     * 1.被叫前缀长度最长的优先
     */
    class ExactCalledPrefixComparable implements Comparator<TmCallerCalledPrefixRoutingConf> {

        /**
         * Longest called prefix sorts first, e.g. 8123 before 812 before 8; equal lengths compare
         * as 0.
         */
        @Override
        public int compare(TmCallerCalledPrefixRoutingConf o1, TmCallerCalledPrefixRoutingConf o2) {
            String o1Prefix = o1.getCalledPrefix();
            String o2Prefix = o2.getCalledPrefix();
            if (o1Prefix.length() == o2Prefix.length()) {
                return 0;
            }
            if (o1Prefix.length() < o2Prefix.length()) {
                return 1;
            }else{
                return -1;
            }
        }
    }

    /**
     * 被叫前缀通配匹配
     * <p>
     * 规则：
     * 1.通配数量由小到大排列
     * 2.通配数量相同，X字符由后向前排列
     */
    class WildcardCalledPrefixComparable implements Comparator<TmCallerCalledPrefixRoutingConf> {

        /**
         * Fewer x sorts first, and with equal counts a later first x sorts first, e.g. 812x, then
         * 81xx, then 8x1x; each bracket class counts as one x.
         */
        @Override
        public int compare(TmCallerCalledPrefixRoutingConf o1, TmCallerCalledPrefixRoutingConf o2) {
            String o1Prefix = o1.getCalledPrefix().replaceAll("\\[.+?]", "x").toLowerCase();
            String o2Prefix = o2.getCalledPrefix().replaceAll("\\[.+?]", "x").toLowerCase();
            int o1xCount = StringUtils.getCount(o1Prefix, "x");
            int o2xCount = StringUtils.getCount(o2Prefix, "x");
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
                if (o1xCount > o2xCount) {
                    return 1;
                }
                return -1;
            }
        }
    }
}
