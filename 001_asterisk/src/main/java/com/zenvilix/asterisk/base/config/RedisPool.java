/*
 * Holds one JedisPool built from the redis.* properties read through ConfigValue and hands out
 * Jedis connections from it. getJedisResource creates the pool lazily with double-checked locking.
 * A failure during that creation closes and clears the pool and returns null, so the next call
 * tries again.
 */
package com.zenvilix.asterisk.base.config;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisPool {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedisPool.class);
    /**
     * volatile so the unlocked first check in getJedisResource sees a pool fully published by
     * another thread.
     */
    private static volatile JedisPool jedisPool;

    private RedisPool() {
    }

    public static void initJedisPool() {
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        String url = (String) ConfigValue.get("redis.url");
        // Integer.parseInt throws NumberFormatException when a redis.* key is missing or not
        // numeric, aborting pool creation.
        int port = Integer.parseInt((String) ConfigValue.get("redis.port"));
        int db = Integer.parseInt((String) ConfigValue.get("redis.db"));
        int timeout = Integer.parseInt((String) ConfigValue.get("redis.timeout"));
        int maxIdle = Integer.parseInt((String) ConfigValue.get("redis.maxIdle"));
        int maxTotal = Integer.parseInt((String) ConfigValue.get("redis.maxTotal"));
        int maxWaitMillis = Integer.parseInt((String) ConfigValue.get("redis.maxWaitMillis"));
        jedisPoolConfig.setMaxIdle(maxIdle);
        jedisPoolConfig.setMaxTotal(maxTotal);
        jedisPoolConfig.setMaxWaitMillis(maxWaitMillis);
        // The null argument is the password, so connections send no AUTH; db selects the database
        // index, for example 0.
        jedisPool = new JedisPool(jedisPoolConfig, url, port, timeout, null, db);
        LOGGER.info("Jedis Pool初始化完成");
    }

    public static Jedis getJedisResource() {
        try {
            if (ObjectUtils.isEmpty(jedisPool)) {
                synchronized (RedisPool.class) {
                    if (ObjectUtils.isEmpty(jedisPool)) {
                        initJedisPool();
                        return jedisPool.getResource();
                    }
                }
            }
        } catch (Exception e) {
            if (jedisPool != null) {
                jedisPool.close();
                jedisPool = null;
            }
            e.printStackTrace();
            return null;
        }
        return jedisPool.getResource();
    }
}
