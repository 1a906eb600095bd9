/*
 * Provides a MyBatis-Plus SqlSessionFactory, built once from mybatis-config.xml, and a MyBatis
 * data source factory backed by a c3p0 ComboPooledDataSource. initSqlSessionFactory builds the
 * factory under a class lock. It sets the MyBatis-Plus enum handler as the default and runs
 * TestMapper.dual so that a bad database setup fails at start-up. Both openSession variants
 * initialise lazily; the no-argument one opens sessions with manual commit.
 */
package com.zenvilix.asterisk.base.config;

import com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder;
import com.baomidou.mybatisplus.core.handlers.MybatisEnumTypeHandler;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.zenvilix.asterisk.base.mappers.TestMapper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class C3P0DataSourceFactory extends UnpooledDataSourceFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(C3P0DataSourceFactory.class);
    private static SqlSessionFactory sqlSessionFactory;

    private static final Class<C3P0DataSourceFactory> CLASS_LOCK = C3P0DataSourceFactory.class;

    /**
     * UnpooledDataSourceFactory applies configured properties to its dataSource field, so
     * replacing it here makes those properties configure the c3p0 pool instead.
     */
    public C3P0DataSourceFactory() {
        this.dataSource = new ComboPooledDataSource();
    }


    public static void initSqlSessionFactory() {
        String resource = "mybatis-config.xml";
        InputStream inputStream = null;
        try {
            inputStream = Resources.getResourceAsStream(resource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (CLASS_LOCK) {
            // Checked under the lock so concurrent first callers build only one factory; later
            // calls skip the build.
            if (sqlSessionFactory == null) {
                sqlSessionFactory = new MybatisSqlSessionFactoryBuilder().build(inputStream);
                sqlSessionFactory.getConfiguration().setDefaultEnumTypeHandler(MybatisEnumTypeHandler.class);
                // The session is closed by try-with-resources; the query result only goes to the
                // debug log, but a connection error propagates to the caller.
                try (SqlSession session = sqlSessionFactory.openSession()) {
                    TestMapper mapper = session.getMapper(TestMapper.class);
                    Integer v = mapper.dual();
                    LOGGER.debug("数据库连接池初始化, v=[{}]", v);
                }
            }
        }

    }

    public static SqlSession openSession(boolean isAutoCommit) {
        if (sqlSessionFactory == null) {
            initSqlSessionFactory();
        }
        return sqlSessionFactory.openSession(isAutoCommit);
    }

    public static SqlSession openSession() {
        if (sqlSessionFactory == null) {
            initSqlSessionFactory();
        }
        // Same as openSession(false): the caller must commit and close the returned session.
        return openSession(false); // 默认手动提交
    }
}
