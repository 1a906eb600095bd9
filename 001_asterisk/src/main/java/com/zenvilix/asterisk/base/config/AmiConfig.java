/*
 * Keeps one shared AMI ManagerConnection built from the asterisk.ami.* settings read through
 * ConfigValue. init creates the connection only when none exists. getConnection also replaces it
 * when its state is DISCONNECTED. A failed login is only logged, and the unlogged connection
 * object is still returned and cached.
 */
package com.zenvilix.asterisk.base.config;

import java.io.IOException;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerConnectionState;
import org.asteriskjava.manager.TimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmiConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmiConfig.class);
    private static ManagerConnection connection;

    private AmiConfig() {
    }

    public static void init() {
        if (ObjectUtils.isEmpty(connection)) {
            connection = connect();
        }
    }

    private static ManagerConnection connect() {
        String host = (String) ConfigValue.get("asterisk.ami.server.host");
        String username = (String) ConfigValue.get("asterisk.ami.username");
        String password = (String) ConfigValue.get("asterisk.ami.password");
        ManagerConnectionFactory factory = new ManagerConnectionFactory(host, username, password);
        ManagerConnection managerConnection = factory.createManagerConnection();
        try {
            managerConnection.login();
        } catch (IOException | AuthenticationFailedException | TimeoutException e) {
            // The exception is not rethrown, so the return below hands back a connection that
            // never logged in; callers must check its state themselves.
            LOGGER.error("AMI连接服务器异常：{} \n {}", e.getMessage(), e.getStackTrace());
        }
        return managerConnection;
    }

    public static ManagerConnection getConnection() {
        // Each call made while the cached connection reports DISCONNECTED builds a fresh
        // connection and logs it in again.
        if (ObjectUtils.isEmpty(connection) || ManagerConnectionState.DISCONNECTED.equals(connection.getState())) {
            connection = connect();
        }
        return connection;
    }
}
