/*
 * Counts concurrent use with Asterisk's GROUP and GROUP_COUNT channel functions and copies the
 * current count into Redis. A call first joins a group named by a limit code through setVariable.
 * getVariable then reads that group's size from the channel, and countLicense writes the parsed
 * size to the Redis key for that limit type. Redis holds the latest snapshot written, not a
 * running total, because each write replaces the value.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;

import redis.clients.jedis.Jedis;

public class CountUtils {

    /**
     * 最大并发量
     */
    public static final long MAXIMUM_NUMBER_OFCONCURRENT_CALLS = 3;

    /**
     * 加入计数
     *
     * @param number                  值
     * @param agiChannelParamValueEnum 类
     */
    public static void countLicense(Integer number, AgiChannelParamValueEnum agiChannelParamValueEnum) {
        // try-with-resources returns the Jedis connection to the pool even when a write throws.
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // There are three independent code comparisons, so a value matching none of the
            // channel, voice or meeting limits writes nothing.
            if (agiChannelParamValueEnum.getCode().equals(AgiChannelParamValueEnum.CHANNEL_LIMITS.getCode())) {
                jedis.set(RedisKeyEnum.USE_CHANNEL_COUNT.getKey(), String.valueOf(number));
            }
            if (agiChannelParamValueEnum.getCode().equals(AgiChannelParamValueEnum.VOICE_LIMITS.getCode())) {
                jedis.set(RedisKeyEnum.USE_VOICE_COUNT.getKey(), String.valueOf(number));
            }
            if (agiChannelParamValueEnum.getCode().equals(AgiChannelParamValueEnum.MEETING_LIMITS.getCode())) {
                jedis.set(RedisKeyEnum.USE_MEETING_COUNT.getKey(), String.valueOf(number));
            }
        }
    }

    /**
     * 加入集合
     * @param channel AGiChannel
     * @param agiChannelParamValueEnum                  类
     * @throws AgiException AgiException
     */
    public static void countLicense(AgiChannel channel, AgiChannelParamValueEnum agiChannelParamValueEnum)
            throws AgiException {
        String value = getVariable(channel, agiChannelParamValueEnum);
        // Integer.parseInt throws NumberFormatException when GROUP_COUNT gives null, empty or
        // non-numeric text; for example, "2" stores "2".
        countLicense(Integer.parseInt(value), agiChannelParamValueEnum);
    }

    /**
     * 获取加入集合
     * @param channel AGiChannel
     * @param agiChannelParamValueEnum                  类
     * @throws AgiException AgiException
     */
    public static String getVariable(AgiChannel channel, AgiChannelParamValueEnum agiChannelParamValueEnum)
            throws AgiException {
        // Builds the function call text; for example, code X reads GROUP_COUNT(X).
        return channel.getVariable("GROUP_COUNT(" + agiChannelParamValueEnum.getCode() + ")");
    }

    /**
     * 获取加入集合
     * @param channel AGiChannel
     * @param key agi参数枚举值
     * @throws AgiException AgiException
     */
    public static String getVariable(AgiChannel channel, String key) throws AgiException {
        return channel.getVariable("GROUP_COUNT(" + key + ")");
    }

    /**
     * 设置集合计数
     * @param channel AGiChannel
     * @param agiChannelParamValueEnum                  类
     * @throws AgiException AgiException
     */
    public static void setVariable(AgiChannel channel, AgiChannelParamValueEnum agiChannelParamValueEnum)
            throws AgiException {
        // The code serves as both the category and the group name; for example, GROUP(X) is set to
        // X.
        channel.setVariable("GROUP(" + agiChannelParamValueEnum.getCode() + ")",
                agiChannelParamValueEnum.getCode());
    }

    /**
     * 设置集合计数
     * @param channel AGiChannel
     * @param key agi参数枚举值
     * @throws AgiException AgiException
     */
    public static void setVariable(AgiChannel channel, String key) throws AgiException {
        channel.setVariable("GROUP(" + key + ")", key);
    }
}
