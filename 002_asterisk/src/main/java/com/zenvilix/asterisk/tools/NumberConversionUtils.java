/*
 * Rewrites the caller and callee numbers of a Route before it is dialed. Each method returns the
 * route's number unchanged when no callee prefix configuration is attached. Otherwise it reads its
 * flags from the caller/called prefix routing configuration when present, or else from the callee
 * prefix configuration. It then tries database lookups in a fixed order and returns the first
 * non-blank result. Each call opens its own SqlSession, which is closed on return.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerCalledPrefixRoutingConf;
import com.zenvilix.asterisk.base.mappers.NumberMappingMapper;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.mappers.TmNumberChangeIndexMapper;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumberConversionUtils {


    private static final Logger log = LoggerFactory.getLogger(VoiceMailUtils.class);

    /**
     * The caller steps run in this order: the caller's long number, then the number mapping table,
     * then the number change index. For example, with the long-number flag "1" but a blank long
     * number, the mapping step runs next.
     */
    public static String getNumber(Route route) {
        String number = route.getDisplayCaller();
        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();

        if (tmCalleePrefixConfiguration == null) {
            return number;
        }

        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();

        String displayLongCallingNumber;
        String callingNumberMapping;
        String callingNumberChange;

        // When routing configuration is present it supplies all three settings, even where its
        // values are blank, and the prefix configuration is ignored.
        if (callerCalledPrefixRoutingConf == null) {
            log.info("主叫号码采用被叫字冠的号码变换");
            displayLongCallingNumber = tmCalleePrefixConfiguration.getDisplayLongCallingNumber(); // 主叫显示长号
            callingNumberMapping = tmCalleePrefixConfiguration.getCallingNumberMapping(); // 主叫号码映射
            callingNumberChange = tmCalleePrefixConfiguration.getCallingNumberChange(); // 主叫号码变换
        } else {
            log.info("主叫号码采用主被叫路由的号码变换");
            displayLongCallingNumber = callerCalledPrefixRoutingConf.getDisplayLongCallingNumber(); // 主叫显示长号
            callingNumberMapping = callerCalledPrefixRoutingConf.getCallingNumberMapping(); // 主叫号码映射
            callingNumberChange = callerCalledPrefixRoutingConf.getCallingNumberChange(); // 主叫号码变换
        }

        try (SqlSession session = C3P0DataSourceFactory.openSession()) {

            NumberMappingMapper numberMappingMapper = session.getMapper(NumberMappingMapper.class);
            TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);

            /*      主叫号码显示长号    */
            if ("1".equals(displayLongCallingNumber)) {

                // A null caller SIP user or a blank long number moves on to the mapping step
                // instead of failing.
                SipUserMapper.UmSipUser caller = route.getCallerSip();

                String longNumber = caller == null ? null : caller.getLongNumber();
                if (StringUtils.isNotBlank(longNumber)) {
                    log.info("主叫号码显示长号, {} -> {} ", number, longNumber);
                    return longNumber;
                }
            }

            /*      主叫号码映射        */
            if ("1".equals(callingNumberMapping)) {
                // Only a non-blank external number is returned; a miss falls through to the change
                // step.
                String externalNumber = numberMappingMapper.getExternalNumber(number);
                if (StringUtils.isNotBlank(externalNumber)) {
                    log.info("主叫号码映射, {} -> {} ", number, externalNumber);
                    return externalNumber;
                }
            }

            /*      主叫号码变换        */
            if (!StringUtils.isNotBlank(callingNumberChange)) {
                return number;
            }

            // The lookup takes the number together with the configured change setting; a blank
            // result returns the original number.
            String indexNumber = numberChangeIndexMapper.getByIndex(number, callingNumberChange);

            if (!StringUtils.isNotBlank(indexNumber)) {
                return number;
            }

            log.info("主叫号码变换, {} -> {} ", number, indexNumber);

            return indexNumber;
        }
    }

    /**
     * Works like getNumber for the callee, but with only two steps, number mapping and then number
     * change; there is no long-number step.
     */
    public static String getExten(Route route) {

        String exten = route.getCallee();

        TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = route.getTmCalleePrefixConfiguration();

        // 未配置
        if (tmCalleePrefixConfiguration == null) {
            return exten;
        }

        TmCallerCalledPrefixRoutingConf callerCalledPrefixRoutingConf = route.getCallerCalledPrefixRoutingConf();

        String calledNumberMapping;
        String calledNumberChange;

        // As for the caller, routing configuration overrides the prefix configuration when it is
        // attached.
        if (callerCalledPrefixRoutingConf == null) {
            log.info("被叫号码采用被叫字冠的号码变换");
            calledNumberMapping = tmCalleePrefixConfiguration.getCalledNumberMapping(); // 被叫号码映射
            calledNumberChange = tmCalleePrefixConfiguration.getCalledNumberChange(); // 被叫号码变换
        } else {
            log.info("被叫号码采用主被叫路由的号码变换");
            calledNumberMapping = callerCalledPrefixRoutingConf.getCalledNumberMapping(); // 被叫号码映射
            calledNumberChange = callerCalledPrefixRoutingConf.getCalledNumberChange(); // 被叫号码变换
        }

        try (SqlSession session = C3P0DataSourceFactory.openSession()) {

            NumberMappingMapper numberMappingMapper = session.getMapper(NumberMappingMapper.class);
            TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);

            /*      被叫号码映射        */
            if ("1".equals(calledNumberMapping)) {
                // Only a non-blank external number is returned; otherwise the change step runs.
                String externalNumber = numberMappingMapper.getExternalNumber(exten);
                if (StringUtils.isNotBlank(externalNumber)) {
                    log.info("被叫号码映射, {} -> {} ", exten, externalNumber);
                    return externalNumber;
                }
            }

            /*      被叫号码变换        */
            if (!StringUtils.isNotBlank(calledNumberChange)) {
                return exten;
            }

            // The lookup takes the callee number and the configured change setting; a blank result
            // returns the callee unchanged.
            String indexExten = numberChangeIndexMapper.getByIndex(exten, calledNumberChange);

            if (!StringUtils.isNotBlank(indexExten)) {
                return exten;
            }

            log.info("被叫号码变换, {} -> {} ", exten, indexExten);

            return indexExten;
        }
    }

}
