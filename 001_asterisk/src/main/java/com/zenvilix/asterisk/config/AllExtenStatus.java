/*
 * Seeds Redis with the current state of every extension at startup. It loads all local numbers
 * through a MyBatis session and asks Asterisk over the manager connection for each number's
 * extension state in the configured context. It then stores the status as JSON under that number's
 * extension-state key. A failure to reach Asterisk for one number is printed, and the loop moves
 * on to the next.
 */
package com.zenvilix.asterisk.config;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.ConfigValue;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.base.entity.LocalNumber;
import com.zenvilix.asterisk.base.mappers.LocalNumberMapper;

import java.io.IOException;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.ExtensionStateAction;
import org.asteriskjava.manager.response.ExtensionStateResponse;
import org.asteriskjava.manager.response.ManagerResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllExtenStatus {
    private static final Logger LOGGER = LoggerFactory.getLogger(AllExtenStatus.class);

    private static final Gson GSON = new Gson();

    private AllExtenStatus() {
    }

    public static void init(ManagerConnection managerConnection) {
        LOGGER.debug("查询所有用户设备以及所有设备状态存入redis");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            LocalNumberMapper userMapper = session.getMapper(LocalNumberMapper.class);
            List<LocalNumber> extensionStateList = userMapper.getAllNumber();
            // One action object is reused. Each pass overwrites exten and context before
            // sendAction, which waits for the reply, so earlier values never leak into a later
            // request.
            ExtensionStateAction extensionState = new ExtensionStateAction();
            for (LocalNumber sipUser : extensionStateList) {
                extensionState.setExten(sipUser.getAccountcode());
                extensionState.setContext((String) ConfigValue.get("asterisk.context"));
                try {
                    ManagerResponse response = managerConnection.sendAction(extensionState);
                    ExtensionStateResponse stateResponse = (ExtensionStateResponse) response;
                    LOGGER.debug("stateResponse:[{}],[{}]", stateResponse.getExten(), stateResponse);
                    // Gson writes the integer status as its digits, so a status of 1 is stored as
                    // the string 1.
                    RedisUtils.jedisSaveOrUpdate(RedisUtils.getExtensionState(sipUser.getAccountcode()),
                            GSON.toJson(stateResponse.getStatus()));
                } catch (IOException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
