/*
 * Routes calls whose business key marks a manager-secretary meeting into a shared ConfBridge room
 * and passes every other call to the next handler in the chain. It first looks up
 * manager-secretary relations in the database, trying the caller, then the callee, then the
 * manager of whichever of them is a secretary, and refuses the call if it finds none. Redis then
 * decides the room, either by finding an existing room key or by creating one. Per-device join
 * records can override that room, hang up the secretary when the manager calls, or refuse a
 * secretary. Last, the caller enters the room as a marked user.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserSecretary;
import com.zenvilix.asterisk.mappers.UmSipUserSecretaryMapper;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.HangupAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialAppManagerSecretaryMeetingHandler extends DialAppHandler {
  private final Logger LOGGER = LoggerFactory.getLogger(getClass());
  private final Gson GSON = new Gson();
  private static final String RESPONSE = "Success";
  /**
   * Separator between the key prefix, the room name and the manager device id in the instant-join
   * key checked for a calling secretary.
   */
  private static final String CONNECTOR = "::";


  @Override
  public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
    // Any other business key skips all of this and falls through to the next handler at the end of
    // the method.
    if (SipUserBusinessEnum.MANAGER_SECRETARY_MEETING.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
      try(SqlSession sqlSession = C3P0DataSourceFactory.openSession(true)) {
        String room = RedisKeyEnum.MANAGER_SECRETARY_ROOM.getKey();
        String callerDeviceId = dialApp.getCaller().getDeviceId();
        // A missing callee becomes an empty string, so the later isEmpty checks and the equals
        // comparisons never meet null.
        String calleeDeviceId = dialApp.getCallee() != null ? dialApp.getCallee().getDeviceId() : "";
        String extenDeviceId = dialApp.getRouteResult().getExtenDeviceId();
        // 依次通过主叫、被叫及其对应经理查询经理秘书关系
        UmSipUserSecretaryMapper umSipUserSecretaryMapper = sqlSession.getMapper(UmSipUserSecretaryMapper.class);
        List<UmSipUserSecretary> r = umSipUserSecretaryMapper.queryManagerSecretaryByDeviceId(callerDeviceId);
        if (r == null || r.size() < 1){
          r = umSipUserSecretaryMapper.queryManagerSecretaryByDeviceId(calleeDeviceId);
          if (r == null || r.size() < 1){
            // Neither party is a manager here, so the secretary record for the callee, or else the
            // caller, is used to reach its manager's relations.
            UmSipUserSecretary umSipUserSecretary1 = umSipUserSecretaryMapper.queryUmSipUserSecretaryByDeviceId(calleeDeviceId);
            if (ObjectUtils.isEmpty(umSipUserSecretary1)) {
              umSipUserSecretary1 = umSipUserSecretaryMapper.queryUmSipUserSecretaryByDeviceId(callerDeviceId);
            }
            if (ObjectUtils.isNotEmpty(umSipUserSecretary1)) {
              r = umSipUserSecretaryMapper.queryManagerSecretaryByDeviceId(umSipUserSecretary1.getManagerDeviceId());
            }
          }
        }
        // Database work ends here; the remaining steps use only Redis and the channel.
        sqlSession.close();
        if (r == null || r.size() < 1){
          return R.stop("非经理秘书拨打接入高级经理秘书字冠，拨打失败");
        }
        // Redis failures are caught below and printed, and the call is then refused.
        try (Jedis jedis = RedisPool.getJedisResource()) {
          // info : 如果能查到说明已有相应的房间，如果查询不到就存人到房间里
          if (!calleeDeviceId.isEmpty() && jedis.exists(room+calleeDeviceId)) {
            room = room + calleeDeviceId;
          } else if (jedis.exists(room+callerDeviceId)) {

            room = room + callerDeviceId;
          } else if (jedis.exists(room+extenDeviceId)) {
            room = room + extenDeviceId;
          } else {
            // No room exists yet, so the first relation found decides how the new room is named.
            UmSipUserSecretary umSipUserSecretary = r.get(0);
            // When the manager is being dialled, the room is named after the secretary, and both
            // parties get a join record holding that conference name.
            if (calleeDeviceId.equals(umSipUserSecretary.getManagerDeviceId())) {
              room = room + umSipUserSecretary.getSecretaryDeviceId();
              umSipUserSecretary.setConference(room);
              jedis.set(RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getManagerDeviceId(), GSON.toJson(umSipUserSecretary));
              jedis.set(RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getSecretaryDeviceId(), GSON.toJson(umSipUserSecretary));
            } else {
              room = room + (calleeDeviceId.isEmpty() ? callerDeviceId : calleeDeviceId);
            }
            // Storing the relation list under the room key makes this room visible to the
            // existence checks above on later calls.
            jedis.set(room, GSON.toJson(r));
          }
          // A join record for the caller, or else for the extension, overrides the room chosen so
          // far.
          UmSipUserSecretary umSipUserSecretary = null;
          String joinManagerSecretaryKey = RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey();
          if (jedis.exists(joinManagerSecretaryKey + callerDeviceId)) {
            umSipUserSecretary = GSON.fromJson(jedis.get(joinManagerSecretaryKey + callerDeviceId), UmSipUserSecretary.class);
          } else if (jedis.exists(joinManagerSecretaryKey + extenDeviceId)) {
            umSipUserSecretary = GSON.fromJson(jedis.get(joinManagerSecretaryKey + extenDeviceId), UmSipUserSecretary.class);
          }
          if (ObjectUtils.isNotEmpty(umSipUserSecretary)) {
            room = umSipUserSecretary.getConference();
            if (callerDeviceId.equals(umSipUserSecretary.getManagerDeviceId())) {
              umSipUserSecretary.setConference(room);
              jedis.set(RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getManagerDeviceId(), GSON.toJson(umSipUserSecretary));
              // Slashes around the pattern make the AMI Hangup action treat it as a regular
              // expression, matching every PJSIP channel of the secretary's device.
              String finalChannel = "/PJSIP/" + umSipUserSecretary.getSecretaryDeviceId()+ "-.*$/";
              // 挂断秘书的通话
              new Thread(() -> {
                HangupAction hangupAction =new HangupAction(finalChannel);
                ManagerConnection managerConnection = AmiConfig.getConnection();
                try {
                  managerConnection.sendAction(hangupAction, 60000L);
                } catch (IOException e) {
                  e.printStackTrace();
                } catch (TimeoutException e) {
                  e.printStackTrace();
                }
              }).start();
            } else if (callerDeviceId.equals(umSipUserSecretary.getSecretaryDeviceId())){
              umSipUserSecretary.setConference(room);
              jedis.set(RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey() + umSipUserSecretary.getSecretaryDeviceId(), GSON.toJson(umSipUserSecretary));
              // If a value exists under this key for the room and the manager, the secretary is
              // refused entry.
              String key = RedisKeyEnum.JOIN_INSTANT.getKey() + CONNECTOR + room + CONNECTOR + umSipUserSecretary.getManagerDeviceId();
              String kickUser = jedis.get(key);
              if (ObjectUtils.isNotEmpty(kickUser)) {
                return R.stop("秘书加入会议失败");
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          return R.stop("高级经理秘书会议加入失败");
        }

        // info : 呼叫者进入房间
        channel.setVariable("CONFBRIDGE(user,quiet)","yes");
        channel.setVariable("CONFBRIDGE(user,end_marked)","yes");
        channel.setVariable("CONFBRIDGE(user,announce_only_user)","no");
        channel.setVariable("CONFBRIDGE(user,dsp_drop_silence)","yes");
        // 会议主持人
        channel.setVariable("CONFBRIDGE(user,marked)","yes");
        channel.setVariable("CONFBRIDGE(user,music_on_hold_when_empty)","yes");
        // Pressing *2 leaves the conference.
        channel.setVariable("CONFBRIDGE(menu,*2)","leave_conference");
        // This blocks until the caller leaves the bridge, and only then is success returned.
        channel.confbridge( room, "");
        return R.success("高级经理秘书会议结束");
      }
    }
    return getNext().handle(dialApp, request, channel);
  }

}
