/*
 * Looks up local numbers through MyBatis sessions from the C3P0 factory to build dial strings,
 * checks that input is all digits, and keeps the Redis fast-dial hashes in step with the database.
 * The lookups open and close one session per call. refreshMatchData instead starts a Timer that
 * reloads numbers and prefixes every 30 seconds. It compares them with fingerprint strings stored
 * in Redis and rebuilds the per-length hashes only when they differ.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.ServiceTypeEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.base.entity.LocalNumber;
import com.zenvilix.asterisk.base.mappers.LocalNumberMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DBTools {

    /**
     * Matches 1 to 32 ASCII-free digits and nothing else, so "0123" passes while "", "12a" and
     * "+86" fail.
     */
    private static final String NUMBER_PATTERN = "^\\d{1,32}$";
    private static final Logger LOGGER = LoggerFactory.getLogger(DBTools.class);

    /**
     * The pattern is compiled again on every call, and matches() requires the whole string to fit.
     */
    public static boolean paramIsNumber(String param) {
        Pattern pattern = Pattern.compile(NUMBER_PATTERN);
        return pattern.matcher(param).matches();
    }

    /**
     * Produces protocol/number or protocol/number/string from the row. For example, protocol SIP,
     * number 8001 and device string trunk give SIP/8001/trunk, and an empty device string gives
     * SIP/8001.
     */
    public static String getDialNumber(String accountCode) {
        LocalNumber localNumber = getLocalNumberByAccountCode(accountCode);
        // An account code with no row gives null.
        if (localNumber == null) {
            return null;
        }
        String dialNumber = localNumber.getDeviceProtocol() + '/' + localNumber.getDeviceNumber();
        // ObjectUtils.isEmpty treats both null and "" as empty, so either one drops the third
        // segment.
        if (!ObjectUtils.isEmpty(localNumber.getDeviceString())) {
            return dialNumber + '/' + localNumber.getDeviceString();
        }
        return dialNumber;
    }

    /**
     * The session is closed by try-with-resources after the mapper returns, so the entity is
     * returned detached from it.
     */
    public static LocalNumber getLocalNumberByAccountCode(String accountCode) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            LocalNumberMapper mapper = session.getMapper(LocalNumberMapper.class);
            return mapper.getLocalNumberByAccountCode(accountCode);
        }
    }

    /**
     * Builds the same protocol/number[/string] form as getDialNumber, but looks the row up by
     * number.
     */
    public static String getDialNumberByNumber(String number) {
        LocalNumber localNumber = getLocalNumberByNumber(number);
        String dialNumber = localNumber.getDeviceProtocol() + '/' + localNumber.getDeviceNumber();
        if (!ObjectUtils.isEmpty(localNumber.getDeviceString())) {
            return dialNumber + '/' + localNumber.getDeviceString();
        }
        return dialNumber;
    }

    public static LocalNumber getLocalNumberByNumber(String number) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            LocalNumberMapper mapper = session.getMapper(LocalNumberMapper.class);
            return mapper.getLocalNumberByNumber(number);
        }
    }

    /**
     * Deleting both fingerprint keys first makes the first timer run miss them and rebuild the
     * fast-call hashes unconditionally. Each call creates its own Timer, which runs right away and
     * then every 30000 ms.
     */
    public static void refreshMatchData() {
        RedisUtils.jedisDelete(RedisKeyEnum.ALL_NUMBER_JOIN.getKey());
        RedisUtils.jedisDelete(RedisKeyEnum.ALL_PREFIX_JOIN.getKey());
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                    SipUserMapper userMapper = session.getMapper(SipUserMapper.class);
                    TmCalleePrefixConfigurationMapper prefixConfigurationMapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
                    try (Jedis jedis = RedisPool.getJedisResource()) {
                        List<String> allNumber = userMapper.getAllNumbers();
                        List<String> allPrefix = prefixConfigurationMapper.getAllPrefix();
                        // The comma-joined lists act as fingerprints of the current numbers and
                        // prefixes, and the stored copies are compared against them.
                        String allNumberJoin = StringUtils.join(allNumber.toArray(), ",");
                        String allPrefixJoin = StringUtils.join(allPrefix.toArray(), ",");
                        assert jedis != null;
                        // A rebuild is skipped only when both keys exist and both stored strings
                        // equal the fresh ones, so one change on either side triggers a full
                        // reload.
                        if (jedis.exists(RedisKeyEnum.ALL_NUMBER_JOIN.getKey()) && jedis.exists(RedisKeyEnum.ALL_PREFIX_JOIN.getKey())) {
                            String allNumberJoinGet = jedis.get(RedisKeyEnum.ALL_NUMBER_JOIN.getKey());
                            String allPrefixJoinGet = jedis.get(RedisKeyEnum.ALL_PREFIX_JOIN.getKey());
                            if (allNumberJoinGet.equals(allNumberJoin) && allPrefixJoin.equals(allPrefixJoinGet)) {
                                LOGGER.info("无需更新快速拨号hash数据");
                                return;
                            }
                        }
                        // The new fingerprints are written before the hashes are rebuilt. If the
                        // rebuild then fails, the next run sees a match and skips it.
                        jedis.set(RedisKeyEnum.ALL_NUMBER_JOIN.getKey(), allNumberJoin);
                        jedis.set(RedisKeyEnum.ALL_PREFIX_JOIN.getKey(), allPrefixJoin);
                        LOGGER.info("更新快速拨号hash数据");
                        // KEYS with the FAST_CALL prefix plus '*' collects every per-length hash
                        // so that stale entries are gone before reloading.
                        Set<String> fastCallKeys = jedis.keys(RedisKeyEnum.FAST_CALL.getKey() + '*');
                        for (String fastCallKey : fastCallKeys) {
                            jedis.del(fastCallKey);
                        }
                        int numberMaxLength = userMapper.getMaxLength();
                        int prefixMaxLength = prefixConfigurationMapper.getMaxLength();
                        // The loop bound is the longest number or prefix. For example, a maximum
                        // number length of 4 and a maximum prefix length of 6 give lengths 1 to 6.
                        // A bound of 0 leaves no hashes at all.
                        int maxLength = Math.max(numberMaxLength, prefixMaxLength);
                        if (maxLength == 0) {
                            return;
                        }
                        // Each length i gets one hash at FAST_CALL key + i, with fields holding
                        // numbers or prefixes of exactly i characters. For example, 8001 lands in
                        // the hash for 4 with the value "number".
                        for (int i = 1; i <= maxLength; i++) {
                            List<String> numberList = userMapper.getByLength(i);
                            for (String number : numberList) {
                                jedis.hset(RedisKeyEnum.FAST_CALL.getKey() + i, number, "number");
                            }
                            List<TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration> prefixList = prefixConfigurationMapper.getByLength(i);
                            for (TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration calleePrefixConfiguration : prefixList) {
                                String prefix = calleePrefixConfiguration.getPrefix();
                                String serviceType = calleePrefixConfiguration.getServiceType();
                                String callProperty = calleePrefixConfiguration.getCallProperty();
                                // Prefixes whose call property is either query code are always
                                // written, even when the service-type check below skips them.
                                if (StringUtils.equalsAny(callProperty, SipUserBusinessEnum.QUERY_LOCAL_PHONE_NUMBER.getCode(), SipUserBusinessEnum.NUMBER_QUERY_SERVICE.getCode())) {
                                    jedis.hset(RedisKeyEnum.FAST_CALL.getKey() + i, prefix, "prefix");
                                }
                                // Other prefixes are stored only when their service type is
                                // neither supplementary nor basic. Because prefixes are written
                                // after numbers of the same length, a prefix equal to a number
                                // overwrites its value with "prefix".
                                if (ServiceTypeEnum.SUPPLEMENTARY_SERVICE.getCode().equals(serviceType) || ServiceTypeEnum.BASIC_SERVICE.getCode().equals(serviceType)) {
                                    continue;
                                }
                                jedis.hset(RedisKeyEnum.FAST_CALL.getKey() + i, prefix, "prefix");
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // Catching here keeps the Timer alive, because an exception escaping run()
                    // would end the Timer thread and stop all later refreshes.
                    LOGGER.error("刷新快速拨号hash数据失败", e);
                }
            }
        }, 0, 30 * 1000);
    }
}
