/*
 * Records conference joins in Redis and marks the member as joined. On a ConfbridgeJoinEvent, it
 * stores the serialized event under a key made from the conference and the joining device id. In a
 * manager–secretary room, it also stores a join record, with the conference filled in, for the
 * pair whose secretary matches the caller id. It then reads the conference admin record from
 * database 0 to get the initiator. From that it builds the member key and sets the stored member's
 * status to joined. A missing admin or member record ends handling with an error log. Any
 * exception is printed and dropped. Other events go to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingAdmin;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingMember;
import com.zenvilix.asterisk.base.entity.UmSipUserSecretary;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.manager.event.ConfbridgeJoinEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * @description: ConfBridge入会
 */
public class ConfBridgeJoinHandler extends EventHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    private final static Gson GSON = new Gson();

    private final static String CONNECTOR = "::";

    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ConfbridgeJoinEvent) {
            ConfbridgeJoinEvent confbridgeJoinEvent = (ConfbridgeJoinEvent) event;

            try {
                try (Jedis jedis = RedisPool.getJedisResource()) {
                    // 获取会议号基本的信息
                    String roomName = confbridgeJoinEvent.getConference();
                    List<UmSipUserSecretary> umSipUserSecretaryList = null;

                    // 管理秘书会议
                    if (roomName.contains(RedisKeyEnum.MANAGER_SECRETARY_ROOM.getKey())) {
                        // 读取该房间内人员秘书信息
                        String managerSecretary = jedis.get(roomName);
                        // The TypeToken keeps the generic list type, so Gson deserializes each
                        // element as UmSipUserSecretary.
                        Type type = new TypeToken<ArrayList<UmSipUserSecretary>>() {
                        }.getType();
                        umSipUserSecretaryList = GSON.fromJson(managerSecretary, type);
                        String deviceId = confbridgeJoinEvent.getChannel().split("/")[1].split("-")[0].split("@")[0];
                    }

                    // 将当前事件入库
                    String key = RedisKeyEnum.JOIN_INSTANT.getKey() + CONNECTOR + confbridgeJoinEvent.getConference() + CONNECTOR + confbridgeJoinEvent.getChannel().split("/")[1].split("-")[0].split("@")[0];
                    jedis.set(key,
                            GSON.toJson(confbridgeJoinEvent));

                    LOGGER.debug("加入会议的key：{}", key);

                    // 缓存管理秘书会议
                    if (umSipUserSecretaryList != null && umSipUserSecretaryList.size() > 0) {
                        UmSipUserSecretary managerSecretary = null;
                        // Only the first pair whose secretary device id equals the caller id
                        // number is used. Its conference is set to this room, and it is saved
                        // under the joining device id. ConfBridgeEndHandler deletes this record
                        // when the room ends, if the conference still matches.
                        for (UmSipUserSecretary umSipUserSecretary : umSipUserSecretaryList) {
                            if (umSipUserSecretary.getSecretaryDeviceId().equals(confbridgeJoinEvent.getCallerIdNum())) {
                                managerSecretary = umSipUserSecretary;
                                String s = confbridgeJoinEvent.getChannel().split("/")[1].split("-")[0].split("@")[0];
                                managerSecretary.setConference(confbridgeJoinEvent.getConference());
                                jedis.set(RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + s, GSON.toJson(managerSecretary));
                                break;
                            }
                        }
                    }

                    // 读取会议发起者和主席信息
                    jedis.select(0);
                    String adminKey = RedisKeyEnum.CONFERENCE_ADMIN.getKey() + CONNECTOR + confbridgeJoinEvent.getConference();
                    String redisInfo = jedis.get(adminKey);
                    if (ObjectUtils.isEmpty(redisInfo)) {
                        LOGGER.error("redis中查找不到对应的发起者和主席的信息：key={}", adminKey);
                        // Returning inside try-with-resources still closes the Jedis connection.
                        // The event is not passed on to the next handler.
                        return;
                    }
                    SsInstantMeetingAdmin ssInstantMeetingAdmin = GSON.fromJson(redisInfo, SsInstantMeetingAdmin.class);
                    if (ObjectUtils.isEmpty(ssInstantMeetingAdmin)) {
                        LOGGER.error("redis中查找不到对应的发起者和主席的信息：key={}", ssInstantMeetingAdmin);
                    }

                    // 与会者
                    // MEMBER::参会者编号::INSTANT_MEETING::发起者编号::会议号
                    String redisKey = RedisKeyEnum.MEMBER.getKey() + CONNECTOR + confbridgeJoinEvent.getChannel().split("/")[1].split("-")[0].split("@")[0] + CONNECTOR + RedisKeyEnum.INSTANT_MEETING.getKey()
                            + CONNECTOR + ssInstantMeetingAdmin.getInitiator() + CONNECTOR + confbridgeJoinEvent.getConference();
                    // For example, with device 1002, initiator 1001 and conference 8800, the key
                    // is the member prefix + "::1002::" + the instant-meeting prefix +
                    // "::1001::8800".
                    String redisValue = jedis.get(redisKey);
                    if (ObjectUtils.isEmpty(redisValue)) {
                        LOGGER.error("redis中查找不到对应的会议成员：key={}", redisKey);
                        return;
                    }
                    SsInstantMeetingMember instantMeetingMember = GSON.fromJson(redisValue, SsInstantMeetingMember.class);
                    // The member JSON is rewritten from the parsed object, so only the status
                    // changes, to "已加入". The new value replaces the old one under the same key.
                    instantMeetingMember.setMemberStatus("已加入");
                    jedis.set(redisKey, GSON.toJson(instantMeetingMember));
                    LOGGER.debug("与会者加入会议，改变与会者状态： 邀请中->已入会");

                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, including a Redis error, bad JSON or a
                // channel name without "/" or "-". The event is not forwarded.
                e.printStackTrace();
            }


        } else {
            // Only events that are not ConfbridgeJoinEvent reach the next handler.
            getNext().handle(event);
        }
    }
}
