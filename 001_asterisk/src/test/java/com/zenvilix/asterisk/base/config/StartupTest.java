package com.zenvilix.asterisk.base.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvilix.asterisk.base.mappers.TestMapper;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * The programs' start-up: MariaDB through mybatis-config.xml and Redis through application.properties.
 */
class StartupTest {

    @Test
    void databaseAndRedisAreReached() {
        C3P0DataSourceFactory.initSqlSessionFactory();
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            assertEquals(1, session.getMapper(TestMapper.class).dual());
        }
        RedisPool.initJedisPool();
        try (Jedis jedis = RedisPool.getJedisResource()) {
            assertEquals("PONG", jedis.ping());
        }
    }
}
