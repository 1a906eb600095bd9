/*
 * Marks a conference member as muted. On a mute event it reads the conference admin record to
 * learn the initiator and builds the member key from the channel's device number. It then saves
 * the member back with a muted microphone icon and the speaking flag cleared. Other events go to
 * the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingAdmin;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingMember;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import org.asteriskjava.manager.event.ConfbridgeMuteEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 静音事件
 */
public class ConfBridgeMuteEventHandler extends EventHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static Gson GSON = new Gson();
    private final static String CONNECTOR = "::";
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ConfbridgeMuteEvent) {
            ConfbridgeMuteEvent confbridgeMuteEvent = (ConfbridgeMuteEvent) event;
            // Both lookups read database 0. The admin record supplies the initiator needed for the
            // member key, and a missing admin or member key skips the event.
            try (Jedis jedis =  RedisPool.getJedisResource()){
                jedis.select(0);
                String admin = jedis.get(RedisKeyEnum.CONFERENCE_ADMIN.getKey() + CONNECTOR + confbridgeMuteEvent.getBridgeName());
                SsInstantMeetingAdmin ssInstantMeetingAdmin = GSON.fromJson(admin,SsInstantMeetingAdmin.class);
                if (ssInstantMeetingAdmin == null) { return; }

                // Here the split order differs from the leave handler. "PJSIP/1001-00000003"
                // splits on "-" to "PJSIP/1001", then on "/" to "1001", then on "@" to "1001". The
                // key becomes MEMBER::1001::INSTANT_MEETING::initiator::bridge. A channel name
                // with no "/" throws.
                String key = RedisKeyEnum.MEMBER.getKey() + CONNECTOR + confbridgeMuteEvent.getChannel().split("-")[0].split("/")[1].split("@")[0] + CONNECTOR
                        + RedisKeyEnum.INSTANT_MEETING.getKey() + CONNECTOR + ssInstantMeetingAdmin.getInitiator() + CONNECTOR
                        + confbridgeMuteEvent.getBridgeName();
                String s1 = jedis.get(key);
                SsInstantMeetingMember instantMeetingMember = GSON.fromJson(s1,SsInstantMeetingMember.class);
                if (instantMeetingMember == null) { return; }
                instantMeetingMember.setSpeakIcon("el-icon-turn-off-microphone");
                instantMeetingMember.setMeetingStatusSpeak(false);
                // A plain set keeps no expiry, so the muted record stays until something else
                // changes or removes it.
                jedis.set(key,GSON.toJson(instantMeetingMember));
                LOGGER.debug("用户{}已经静音",instantMeetingMember.getParticipantPhoneNumber());
            }

        }else{
            getNext().handle(event);
        }
    }
}
