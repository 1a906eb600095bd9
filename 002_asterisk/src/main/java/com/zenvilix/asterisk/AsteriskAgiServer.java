/*
 * Starts the FastAGI service after initialising its shared resources: the SQL session factory, the
 * responsibility chain, the Redis pool, the AMI connection settings and the license. Only after
 * that does it start a DefaultAgiServer configured from a fixed properties path. Any exception
 * during startup is logged with its cause and rethrown as a SystemException that carries only a
 * fixed message.
 */
package com.zenvilix.asterisk;

import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.LicenseConfig;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.exceptions.SystemException;

import java.lang.reflect.InvocationTargetException;

import org.asteriskjava.fastagi.AgiServer;
import org.asteriskjava.fastagi.DefaultAgiServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsteriskAgiServer {

    private static final Logger LOGGER= LoggerFactory.getLogger(AsteriskAgiServer.class);

    public static void main(String[] args) throws Throwable {

        try {
            LOGGER.info("服务器启动");
            beforeStart();
            LOGGER.info("服务器初始化完成");

            AgiServer server=new DefaultAgiServer("/uscale/etc/agi-db.properties");
            server.startup();

        }catch (Exception e){
            LOGGER.error("系统运行异常",e);
            throw new SystemException("系统运行异常");
        }

    }

    /**
     * 启动前准备
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     */
    private static void beforeStart() throws InvocationTargetException, IllegalAccessException, InstantiationException, NoSuchMethodException {
        // All five steps must finish before startup(). The scripts served open SQL sessions, run
        // the responsibility chain, and use the Redis pool and AMI connection on every request.
        C3P0DataSourceFactory.initSqlSessionFactory();
        ResponsibilityChainInit.init();
        RedisPool.initJedisPool();
        AmiConfig.init();
        LicenseConfig.init();
    }

}
