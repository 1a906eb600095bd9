/*
 * Chooses the caller-prefix configuration that best fits a number. Two SQL lookups gather the
 * exact prefixes the number starts with and the wildcard patterns the whole number matches.
 * prefixMatch sorts each list so the most specific entry comes first, then picks between the two
 * leaders. It returns null when both lists are empty.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmCallerPrefixConfiguration;
import com.zenvilix.asterisk.base.utils.StringUtils;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface TmCallerPrefixConfigurationMapper extends BaseMapper<TmCallerPrefixConfiguration> {

    default TmCallerPrefixConfiguration prefixMatch(String number){
        List<TmCallerPrefixConfiguration> exactPrefixMatchs = exactPrefixMatch(number);
        // Puts the longest exact prefix first, so for number 8123 the prefix 8123 comes before 81.
        exactPrefixMatchs.sort((o1, o2) -> {
            String o1Prefix = o1.getPrefix();
            String o2Prefix = o2.getPrefix();
            if(o1Prefix.length()==o2Prefix.length()){
                return 0;
            }else if(o1Prefix.length() < o2Prefix.length()){
                return 1;
            }else {
                return -1;
            }
        });

        List<TmCallerPrefixConfiguration> wildcardPrefixMatchs = wildcardPrefixMatch(number);
        // Fewer wildcards sort first. On a tie, the pattern whose first wildcard sits later wins,
        // so the order is 812x, then 8x23, then 81xx.
        wildcardPrefixMatchs.sort((o1, o2) -> {
            String o1Prefix = o1.getPrefix();
            // Each bracketed class such as [5-8] counts as one wildcard, and lowercasing makes X
            // and x count alike.
            o1Prefix = o1Prefix.replaceAll("\\[.+?]","x").toLowerCase();
            String o2Prefix = o2.getPrefix();
            o2Prefix = o2Prefix.replaceAll("\\[.+?]","x").toLowerCase();

            int o1xCount = StringUtils.getCount(o1Prefix,"x");
            int o2xCount = StringUtils.getCount(o2Prefix,"x");
            if(o1xCount == o2xCount){
                int o1IndexOfx = o1Prefix.indexOf("x");
                int o2IndexOfx = o2Prefix.indexOf("x");
                if(o1IndexOfx == o2IndexOfx){
                    return 0;
                }else if(o1IndexOfx < o2IndexOfx){
                    return 1;
                }else {
                    return -1;
                }
            }else {
                if(o1xCount>o2xCount){
                    return 1;
                }else {
                    return -1;
                }
            }

        });

        if(exactPrefixMatchs.isEmpty() && wildcardPrefixMatchs.isEmpty()){
            return null;
        }
        if(exactPrefixMatchs.isEmpty()){
            return wildcardPrefixMatchs.get(0);
        }else {
            TmCallerPrefixConfiguration prefixConfiguration = exactPrefixMatchs.get(0);
            // An exact prefix as long as the number is the whole number and beats any wildcard. A
            // shorter one yields to the best wildcard, so for 8123 the prefix 81 loses to 81xx.
            if(prefixConfiguration.getPrefix().length() == number.length()){
                return prefixConfiguration;
            }else {
                if(wildcardPrefixMatchs.isEmpty()){
                    return prefixConfiguration;
                }else {
                    return wildcardPrefixMatchs.get(0);// 含有通配符的，优先级最高
                }
            }
        }


    }

    default void test(){
        QueryWrapper<TmCallerPrefixConfiguration> wrapper = new QueryWrapper<>();
        this.selectList(wrapper);
    }

    /**
     * Escapes +, # and *, turns X or x into [0-9], and anchors the pattern at both ends so the
     * entire number must match; 81xx matches 8123 but not 81234.
     */
    @Select("select * from tm_caller_prefix_configuration where prefix_type = 'wildcardPrefix' and (" +
            "#{number} REGEXP CONCAT('^',REPLACE(REPLACE(REPLACE(REPLACE" +
            "(REPLACE(prefix ,'+','\\\\+'),'#','\\\\#'),'*','\\\\*'),'X','[0-9]'),'x','[0-9]'),'$')) = 1")
    List<TmCallerPrefixConfiguration> wildcardPrefixMatch(@Param("number") String number);

    /**
     * LIKE prefix% keeps the rows whose prefix begins the number.
     */
    @Select("select * from tm_caller_prefix_configuration where prefix_type = 'exactPrefix' and #{number} LIKE CONCAT(prefix,'%')")
    List<TmCallerPrefixConfiguration> exactPrefixMatch(@Param("number") String number);


}
