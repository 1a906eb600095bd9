/*
 * Handles a conference leave event. It first deletes the leaver's join record. In a
 * manager-secretary room, it then looks for a manager or secretary who is still joined and hangs
 * up that device's PJSIP channels through the manager connection. Next it loads the conference
 * admin record to build the leaver's member key, and rewrites that member with a left status that
 * expires shortly after. The join keys decide who counts as still present, so the leaver's key
 * must go before that check. Any other event is passed to the next handler in the chain.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingAdmin;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingMember;
import com.zenvilix.asterisk.base.entity.UmSipUserSecretary;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.event.ConfbridgeLeaveEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class ConfBridgeLeaveHandler extends EventHandler {
    private final static Gson GSON = new Gson();
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static String CONNECTOR = "::";
    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof ConfbridgeLeaveEvent) {
            ConfbridgeLeaveEvent confbridgeLeaveEvent = (ConfbridgeLeaveEvent) event;
            // The device number is cut from the channel name. For "PJSIP/1001-00000001", splitting
            // on "/" gives "1001-00000001", then on "-" gives "1001", then on "@" leaves "1001".
            // The key is then JOIN_INSTANT::conference::1001. A channel name with no "/" throws
            // here.
            String joinKey = RedisKeyEnum.JOIN_INSTANT.getKey() + CONNECTOR
                            + confbridgeLeaveEvent.getConference() + CONNECTOR
                            + confbridgeLeaveEvent.getChannel().split("/")[1].split("-")[0].split("@")[0];
            try(Jedis jedis = RedisPool.getJedisResource()) {
                // Runs for every leave in any room, before the partner check below, so the leaving
                // party's own join record no longer counts as still joined.
                jedis.del(joinKey);
                String roomName = confbridgeLeaveEvent.getConference();
                // Only rooms whose name contains the manager-secretary marker take this branch.
                // The room name itself is the Redis key that holds a JSON array of manager and
                // secretary pairs, and the loop below expects that key to exist.
                if(roomName.contains(RedisKeyEnum.MANAGER_SECRETARY_ROOM.getKey())){
                    String managerSecretary = jedis.get(roomName);
                    Type type = new TypeToken<ArrayList<UmSipUserSecretary>>(){}.getType();
                    List<UmSipUserSecretary> umSipUserSecretaryList = GSON.fromJson(managerSecretary, type);
                    String number = confbridgeLeaveEvent.getChannel().split("/")[1].split("-")[0].split("@")[0];
                    boolean customerState = false;
                    // The flag turns true at the first pair whose manager device differs from the
                    // leaver. Failing that, it turns true at the first pair whose secretary
                    // differs. Example: with manager 1001, secretary 1002 and leaver 1001, the
                    // manager matches but the secretary differs, so the flag is true.
                    outter:
                    for(UmSipUserSecretary umSipUserSecretary:umSipUserSecretaryList){
                        if(!number.equals(umSipUserSecretary.getManagerDeviceId())){
                            customerState = true;
                            break outter;
                        }
                        if(!number.equals(umSipUserSecretary.getSecretaryDeviceId())){
                            customerState = true;
                            break outter;
                        }
                    }
                    if(customerState){
                        for(UmSipUserSecretary umSipUserSecretary:umSipUserSecretaryList){
                            String joinManagerKey = RedisKeyEnum.JOIN_INSTANT.getKey() + CONNECTOR
                                    + confbridgeLeaveEvent.getConference() + CONNECTOR
                                    + umSipUserSecretary.getManagerDeviceId();
                            String joinSecretaryKey = RedisKeyEnum.JOIN_INSTANT.getKey() + CONNECTOR
                                    + confbridgeLeaveEvent.getConference() + CONNECTOR
                                    + umSipUserSecretary.getSecretaryDeviceId();
                            String channel = "";
                            /*判断是经理还是秘书还在会议里*/
                            if(jedis.exists(joinManagerKey)){
                                channel = umSipUserSecretary.getManagerDeviceId();
                            }else if(jedis.exists(joinSecretaryKey)){
                                channel = umSipUserSecretary.getSecretaryDeviceId();
                            }
                            if(StringUtils.isNotEmpty(channel)){
                                // The Asterisk Hangup action treats a channel wrapped in slashes
                                // as a regular expression. So "/PJSIP/1002-.*$/" hangs up every
                                // PJSIP channel of device 1002.
                                String finalChannel = "/PJSIP/"+channel+"-.*$/";
                                // The hangup runs on its own thread with a 60000 ms reply timeout,
                                // so event handling does not wait for it. I/O and timeout errors
                                // are only printed.
                                new Thread(()->{
                                    HangupAction hangupAction = new HangupAction(finalChannel);
                                    ManagerConnection managerConnection = AmiConfig.getConnection();
                                    try {
                                        managerConnection.sendAction(hangupAction, 60000);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (TimeoutException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        }
                    }
                }



                // The admin and member lookups read database 0. The commands above run on whatever
                // database the pooled connection already had.
                jedis.select(0);
                //删除会议与成员信息
                String s = jedis.get(RedisKeyEnum.CONFERENCE_ADMIN.getKey() + CONNECTOR + confbridgeLeaveEvent.getConference());
                // Without an admin record there is no initiator to build the member key from, so
                // the member status is left unchanged.
                if (ObjectUtils.isEmpty(s)) {
                    LOGGER.error("redis中查找不到对应的发起者和主席的信息：key={}", s);
                    return;
                }
                SsInstantMeetingAdmin ssInstantMeetingAdmin = GSON.fromJson(s, SsInstantMeetingAdmin.class);
                if (ObjectUtils.isEmpty(ssInstantMeetingAdmin)) {
                    LOGGER.error("redis中查找不到对应的发起者和主席的信息：key={}", ssInstantMeetingAdmin);
                    return;
                }
                // Example: MEMBER::1001::INSTANT_MEETING::initiator::conference. This is the same
                // layout the mute and unmute handlers read and write.
                String key = RedisKeyEnum.MEMBER.getKey() + CONNECTOR
                        + confbridgeLeaveEvent.getChannel().split("/")[1].split("-")[0].split("@")[0] + CONNECTOR
                        + RedisKeyEnum.INSTANT_MEETING.getKey() + CONNECTOR
                        + ssInstantMeetingAdmin.getInitiator() + CONNECTOR + confbridgeLeaveEvent.getConference();


                LOGGER.debug("{}", GSON.toJson(confbridgeLeaveEvent));
                LOGGER.debug("删除redis数据：key=[{}]", key);
                s = jedis.get(key);
                if (ObjectUtils.isEmpty(s)) {
                    LOGGER.error("redis中查找不到对应的会议成员：key={}", key);
                    return;
                }
                SsInstantMeetingMember instantMeetingMember = GSON.fromJson(s, SsInstantMeetingMember.class);
                instantMeetingMember.setMemberStatus("离会");
                // The member is saved with the left status and a 3-second expiry, so readers see
                // the left status briefly before the key disappears.
                jedis.setex(key, 3, GSON.toJson(instantMeetingMember));
            }
        } else {
            // Non-leave events continue down the chain.
            getNext().handle(event);
        }


    }
}
