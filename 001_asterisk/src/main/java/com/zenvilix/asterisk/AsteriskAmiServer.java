/*
 * Starts the AMI service by running a fixed chain of start-up steps. It brings up the database
 * session factory, the responsibility chain, the Redis pool and the AMI connection, then attaches
 * an event listener to that connection. After that it clears stored agent data, loads every
 * extension's state, schedules jobs and loads dictionary data. Any Exception from a step is logged
 * and rethrown as SystemException, so a failed step stops all later ones and ends main.
 */
package com.zenvilix.asterisk;

import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.config.AllExtenStatus;
import com.zenvilix.asterisk.config.DeleteData;
import com.zenvilix.asterisk.config.Quartz;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.exceptions.SystemException;
import com.zenvilix.asterisk.listener.EventListener;
import com.zenvilix.asterisk.tools.DBTools;

import java.lang.reflect.InvocationTargetException;

import org.asteriskjava.manager.ManagerConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.exceptions.JedisDataException;

public class AsteriskAmiServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsteriskAmiServer.class);

    public static void main(String[] args) throws Throwable {
        try {
            LOGGER.info("AMI服务器启动");
            beforeStart();
            LOGGER.info("AMI服务器初始化完成");
        } catch (JedisDataException e) {
            LOGGER.error("系统运行异常：", e);
            throw new SystemException("系统运行异常");

        } catch (Exception e) {
            LOGGER.error("系统运行异常：", e);
            throw new SystemException("系统运行异常");
        }
    }
    
    /**
     * Steps run in dependency order: the later steps are reached only after the database, Redis
     * and AMI setup calls have returned without throwing.
     */
    private static void beforeStart() throws InvocationTargetException, IllegalAccessException, InstantiationException, NoSuchMethodException {
        // 数据库连接池和执行器
        C3P0DataSourceFactory.initSqlSessionFactory();
        // 责任链初始化
        ResponsibilityChainInit.init();
        // Redis连接池初始化
        RedisPool.initJedisPool();
        // AMI连接初始化
        ManagerConnection managerConnection = AmiConfig.getConnection();
        // 监听
        EventListener listener = new EventListener();
        // The listener is registered before the extension states are loaded below, so events that
        // arrive while that load runs still reach it.
        managerConnection.addEventListener(listener);
        // 清空坐席最后队列和状态
        DeleteData.init();
        // 初始化所有分机状态
        AllExtenStatus.init(managerConnection);
        // 初始化定时任务
        Quartz.init();
        // 初始化字典数据
        DBTools.refreshMatchData();
    }
}
