/*
 * Clears conference state from Redis when a ConfbridgeEndEvent arrives. It always deletes the
 * extension-state key for the conference. For a manager–secretary room, it reads the room's stored
 * JSON list of UmSipUserSecretary pairs. For each pair, it removes the manager's and the
 * secretary's join records, but only if they still name this room. Last, it deletes the room key
 * itself. Any other event goes to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.UmSipUserSecretary;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.event.ConfbridgeEndEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * @description: 会议结束
 */
public class ConfBridgeEndHandler extends EventHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    private final static String CONNECTOR = "::";

    private final static Gson GSON = new Gson();

    @Override
    public void handle(ManagerEvent event) {

        if (event instanceof ConfbridgeEndEvent) {
            ConfbridgeEndEvent confbridgeEndEvent = (ConfbridgeEndEvent) event;

            try (Jedis jedis = RedisPool.getJedisResource()) {
                // 会议结束后，清空房间，并清空缓存中的房间人员信息

                // 清空会议室号的缓存
                jedis.del(RedisKeyEnum.EXTENSIONSTATE.getKey() + CONNECTOR + confbridgeEndEvent.getConference());

                String roomName = confbridgeEndEvent.getConference();
                // 管理秘书会议
                if (roomName.contains(RedisKeyEnum.MANAGER_SECRETARY_ROOM.getKey())) {
                    // 读取该房间内人员秘书信息
                    String managerSecretary = jedis.get(roomName);
                    // The TypeToken keeps the generic element type, so Gson builds
                    // UmSipUserSecretary objects instead of plain maps.
                    Type type = new TypeToken<ArrayList<UmSipUserSecretary>>() {
                    }.getType();
                    List<UmSipUserSecretary> umSipUserSecretaryList = GSON.fromJson(managerSecretary, type);
                    for (UmSipUserSecretary umSipUserSecretary : umSipUserSecretaryList) {
                        // 清空缓存与会者状态
                        String joinManagerSecretaryKey = RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getManagerDeviceId();
                        String joinManagerSecretaryKey2 = RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getSecretaryDeviceId();
                        // A join record is deleted only when its conference equals this room. A
                        // record that a device wrote for another room it has since joined is kept.
                        if (jedis.exists(joinManagerSecretaryKey)){
                            UmSipUserSecretary joinManagerSecretary = GSON.fromJson(jedis.get(joinManagerSecretaryKey), UmSipUserSecretary.class);
                            if (roomName.equals(joinManagerSecretary.getConference())){
                                jedis.del(joinManagerSecretaryKey);
                            }
                        }
                        if (jedis.exists(joinManagerSecretaryKey2)){
                            UmSipUserSecretary joinManagerSecretary = GSON.fromJson(jedis.get(joinManagerSecretaryKey2), UmSipUserSecretary.class);
                            if (roomName.equals(joinManagerSecretary.getConference())){
                                jedis.del(joinManagerSecretaryKey2);
                            }
                        }
                    }
                    // The room list is deleted only after the loop, because the loop reads its
                    // members from it.
                    jedis.del(roomName);
                }
            }

            LOGGER.debug("会议结束已结束：会议号conference为=[{}]", confbridgeEndEvent.getConference());
        } else {
            getNext().handle(event);
        }
    }
}
