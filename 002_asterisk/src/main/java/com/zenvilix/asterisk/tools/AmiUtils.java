/*
 * Sends Asterisk manager actions over the connection returned by AmiConfig.getConnection, which is
 * fetched anew on each call, and returns the response. The second overload passes a caller-chosen
 * timeout to ManagerConnection.sendAction, and IOException or TimeoutException reach the caller
 * unchanged.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.AmiConfig;

import java.io.IOException;

import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.ManagerAction;
import org.asteriskjava.manager.response.ManagerResponse;

public class AmiUtils {

    private AmiUtils() {
    }

    public static ManagerResponse sendAction(ManagerAction managerAction)
            throws IOException, TimeoutException {
        ManagerConnection connection = AmiConfig.getConnection();
        return connection.sendAction(managerAction);
    }

    public static ManagerResponse sendAction(ManagerAction managerAction, long timeout)
            throws IOException, TimeoutException {
        ManagerConnection connection = AmiConfig.getConnection();
        return connection.sendAction(managerAction, timeout);
    }

}
