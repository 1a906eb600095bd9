/*
 * Quartz job that turns one scheduled meeting, passed in the job data under "entity", into a
 * running ConfBridge conference. It first dials each stored member through an AMI Originate into
 * ConfBridge, using the meeting id as the room. For each accepted call it records the channel and
 * a short-lived member entry in Redis, then removes the member from the scheduled-member table. It
 * then writes the meeting info and its admin record to Redis database 0, with no expiry for
 * permanent meetings or a TTL equal to the meeting length. Finally it deletes the scheduled
 * meeting row in a separate session, so an exception after the calls leaves that row in place.
 */
package com.zenvilix.asterisk.quartz.job;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingAdmin;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingMember;
import com.zenvilix.asterisk.base.entity.SsScheduleMeeting;
import com.zenvilix.asterisk.base.entity.SsScheduleMeetingMember;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingInfo;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.ScheduleMeetingMapper;
import com.zenvilix.asterisk.base.mappers.SsScheduleMeetingMemberMapper;
import com.zenvilix.asterisk.tools.DBTools;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.response.ManagerResponse;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class StartScheduleMeeting implements Job {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * One shared Gson reads and writes the channel list and serialises the member, meeting and
     * admin records.
     */
    private static final Gson GSON = new Gson();
    //配置文件中的from-exten-sip
    public static final String FROM_EXTEN_SIP = "from-exten-sip";
    //ami的原始机制中则返回"Response: Success" 表示执行成功，accept
    private static final String RESPONSE = "Success";
    //双冒号连接符
    private static final String CONNECTOR = "::";

    /**
     * Member type stored for moderators; every other member is stored as TYPE_GUEST.
     */
    private static final String ADMIN = "TYPE_ADMIN";
    /**
     * These serve both as ConfBridge option values and as the strings compared against each
     * member's stored listen and speak flags.
     */
    private static final String YES = "yes";
    private static final String NO = "no";
    //预定式会议，就按照数据信息中的存储进来的与会人员身份来设置
    private static final String MODERATOR = "moderator";
    /**
     * Meeting duration value that makes the meeting and admin records in Redis never expire.
     */
    private static final String PERMANENT = "permanent";
    /**
     * ConfBridge menu action name used for both DTMF bindings set below.
     */
    private static final String TOGGLE_MUTE = "toggle_mute";



    /**
     * CONFBRIDGE(bridge,...) names set bridge-profile options on the originated channel; the user
     * and menu groups below do the same for the user profile and the DTMF menu.
     */
    private static final String MAX_MEMBERS = "CONFBRIDGE(bridge,max_members)";
    private static final String SOUND_LOCKED = "CONFBRIDGE(bridge,sound_locked)";
    private static final String MIXING_INTERVAL = "CONFBRIDGE(bridge,mixing_interval)";
    private static final String INTERNAL_SAMPLE_RATE = "CONFBRIDGE(bridge,internal_sample_rate)";
    private static final String LANGUAGE = "CONFBRIDGE(bridge,language)";

    private static final String INSTANCE_ADMIN = "CONFBRIDGE(user,admin)";
    private static final String DE_NOISE = "CONFBRIDGE(user,denoise)";
    private static final String ANNOUNCEMENT = "CONFBRIDGE(user,announcement)";
    private static final String ANNOUNCE_ONLY_USER = "CONFBRIDGE(user,announce_only_user)";
    private static final String START_MUTED = "CONFBRIDGE(user,startmuted)";

    private static final String MENU_8 = "CONFBRIDGE(menu,8#)";
    private static final String MENU_7 = "CONFBRIDGE(menu,7#)";

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        // The scheduler must store the meeting under the key entity; without it, the member lookup
        // below fails with a NullPointerException.
        SsScheduleMeeting MeetingDetail = (SsScheduleMeeting) jobExecutionContext.getJobDetail().getJobDataMap().get("entity");
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            //获取预定式会议成员列表
            SsScheduleMeetingMemberMapper ssScheduleMeetingMemberMapper = session.getMapper(SsScheduleMeetingMemberMapper.class);
            List<SsScheduleMeetingMember> memberList = ssScheduleMeetingMemberMapper.getAllByMeetingId(MeetingDetail.getMeetingId());
            // With no members nothing is dialled, but the meeting is still published to Redis and
            // removed from the schedule below.
            if (!CollectionUtils.isEmpty(memberList)) {
                for (SsScheduleMeetingMember item : memberList) {
                    // A fresh action per member, so no variable set for one caller carries over to
                    // the next.
                    OriginateAction originateAction = new OriginateAction();
                    //SOUND_MUTED 一开始是什么音频文件
                    originateAction.setVariable("CONFBRIDGE(bridge,sound_muted)", "g-mute-set");
                    //SOUND_UNMUTED 取消静音发出什么音频
                    originateAction.setVariable("CONFBRIDGE(bridge,sound_unmuted)", "g-mute-canceled");
                    //SOUND_JOIN 加入会议有人进来
                    originateAction.setVariable("CONFBRIDGE(bridge,sound_join)", "confbridge-join");
                    //SOUND_LEAVE 离开会议有人走了
                    originateAction.setVariable("CONFBRIDGE(bridge,sound_leave)", "confbridge-leave");
                    //设置最大会议人数
                    originateAction.setVariable(MAX_MEMBERS, "60");
                    //固定设置
                    originateAction.setVariable(MIXING_INTERVAL, "10");
                    originateAction.setVariable(INTERNAL_SAMPLE_RATE, "auto");
                    Locale locale = Locale.getDefault();
                    // Language is the default locale's country code in lower case, e.g. us for
                    // en_US; a locale without a country gives an empty value.
                    originateAction.setVariable(LANGUAGE, locale.getCountry().toLowerCase());
                    originateAction.setVariable(SOUND_LOCKED, VoiceFileEnum.G_LOCKED_CONFERENCE_CANNOT_BE_INVITED.getCode());


                    //这个是无法动态修改的，写死了
                    originateAction.setVariable(ANNOUNCE_ONLY_USER, NO);
                    originateAction.setVariable(DE_NOISE, YES);
                    originateAction.setVariable(ANNOUNCEMENT, VoiceFileEnum.G_JOIN_CONFERENCE.getCode());
                    //这两个对应于会议中操作的，mute/unmute自身
                    originateAction.setVariable(MENU_8, TOGGLE_MUTE);
                    originateAction.setVariable(MENU_7, TOGGLE_MUTE);
                    // Only the identity "moderator" gets ConfBridge admin rights on the call.
                    if (MODERATOR.equals(item.getIdentity())) {
                        originateAction.setVariable(INSTANCE_ADMIN, YES);
                    } else {
                        originateAction.setVariable(INSTANCE_ADMIN, NO);
                    }
                    // Anyone whose speak flag is not exactly yes, including null, joins muted;
                    // otherwise startmuted is left at the profile default.
                    if (!YES.equals(item.getMeetingStatusSpeak())) {
                        originateAction.setVariable(START_MUTED, YES);
                    }

                    //Local/1900@from-exten-sip
                    originateAction.setChannel(new StringBuilder("Local/").append(item.getParticipantPhoneNumber()).append("@").append(FROM_EXTEN_SIP).toString());
                    // The originated Local channel is bridged into the ConfBridge application,
                    // with the meeting id set below as the conference name.
                    originateAction.setApplication("ConfBridge");
                    //会议编号
                    originateAction.setData(MeetingDetail.getMeetingId());

                    //设置一下Caller ID
                    originateAction.setCallerId(MeetingDetail.getScheduler() + " <" + MeetingDetail.getScheduler() + ">");
                    // The caller ID above shows the scheduler as both name and number, e.g. 1001
                    // <1001>; the account is the device number DBTools returns for the scheduler.
                    originateAction.setAccount(DBTools.getLocalNumberByNumber(MeetingDetail.getScheduler()).getDeviceNumber());
                    // Asynchronous originate: the response only reports whether Asterisk accepted
                    // the request, not whether the callee answered.
                    originateAction.setAsync(true);
                    //轮训等待60秒
                    originateAction.setTimeout(60000L);
                    //获取ami连接
                    ManagerConnection managerConnection = AmiConfig.getConnection();
                    try {
                        // Waits up to 60 seconds for the AMI response; the originate timeout set
                        // above separately bounds how long the callee's line rings.
                        ManagerResponse managerResponse = managerConnection.sendAction(originateAction, 60000L);
                        LOGGER.debug("managerResponse:[{}]", managerResponse);
                        // Only a Success response records the member; after any other response the
                        // member stays in the scheduled-member table.
                        if (RESPONSE.equals(managerResponse.getResponse())) {
                            try (Jedis jedis = RedisPool.getJedisResource()) {
                                //用户呼叫成功，用一个List容器存储会议中的通道
                                List<String> conferenceChannel;
                                // Read-modify-write of a JSON array of channel names. A missing or
                                // empty value starts a new list; otherwise the stored list is
                                // parsed, the channel appended, and the whole list written back
                                // without expiry.
                                if (ObjectUtils.isEmpty(jedis.get(RedisKeyEnum.CONFERENCE_CHANNEL.getKey() + MeetingDetail.getMeetingId()))) {
                                    conferenceChannel = new ArrayList<>();
                                } else {
                                    conferenceChannel = GSON.fromJson(jedis.get(RedisKeyEnum.CONFERENCE_CHANNEL.getKey() + MeetingDetail.getMeetingId()), new TypeToken<List<String>>() {
                                    }.getType());
                                }
                                //存储会议中的成员通道
                                conferenceChannel.add(originateAction.getChannel());
                                jedis.set(RedisKeyEnum.CONFERENCE_CHANNEL.getKey() + MeetingDetail.getMeetingId(), GSON.toJson(conferenceChannel));
                                //数据库放在0位置
                                jedis.select(0);
                                //创建数据存储对象
                                SsInstantMeetingMember ssInstantMeetingMember = new SsInstantMeetingMember();
                                // The database switch above comes after the channel-list write, so
                                // only the member record on this connection is written after
                                // selecting database 0.
                                ssInstantMeetingMember.setMeetingId(item.getMeetingId());
                                //主持人
                                ssInstantMeetingMember.setNumber(MeetingDetail.getScheduler());
                                ssInstantMeetingMember.setParticipantPhoneNumber(item.getParticipantPhoneNumber());
                                // Listen and speak start off with their off icons and are switched
                                // on only when the stored flag is exactly yes.
                                ssInstantMeetingMember.setMeetingStatusListen(false);
                                ssInstantMeetingMember.setMeetingStatusSpeak(false);
                                ssInstantMeetingMember.setListenIcon("el-icon-turn-off-service");
                                ssInstantMeetingMember.setSpeakIcon("el-icon-turn-off-microphone");
                                if (YES.equals(item.getMeetingStatusListen())) {
                                    ssInstantMeetingMember.setMeetingStatusListen(true);
                                    ssInstantMeetingMember.setListenIcon("el-icon-service");
                                }
                                if (YES.equals(item.getMeetingStatusSpeak())) {
                                    ssInstantMeetingMember.setMeetingStatusSpeak(true);
                                    ssInstantMeetingMember.setSpeakIcon("el-icon-microphone");
                                }
                                ssInstantMeetingMember.setType("TYPE_GUEST");
                                if (MODERATOR.equals(item.getIdentity())) {
                                    ssInstantMeetingMember.setType(ADMIN);
                                }
                                // The member starts in the inviting state with the kick and
                                // change-permissions flags set.
                                ssInstantMeetingMember.setMemberStatus("邀请中");
                                ssInstantMeetingMember.setKick(true);
                                // The record written next lives 60 seconds under
                                // MEMBER::phone::INSTANT_MEETING::scheduler::meetingId, built from
                                // the member's phone number, the scheduler and the meeting id.
                                ssInstantMeetingMember.setChangePermissions(true);
                                //在redis中写入这个人员
                                jedis.setex(RedisKeyEnum.MEMBER.getKey() + CONNECTOR +
                                                item.getParticipantPhoneNumber() + CONNECTOR +
                                                RedisKeyEnum.INSTANT_MEETING.getKey() + CONNECTOR +
                                                MeetingDetail.getScheduler() + CONNECTOR +
                                                MeetingDetail.getMeetingId(),
                                        60,
                                        GSON.toJson(ssInstantMeetingMember));
                                //移除原来的会议成员列表中的这个人员了
                                ssScheduleMeetingMemberMapper.removeMemberByNumber(item.getParticipantPhoneNumber());
                            }
                            LOGGER.debug("会议发起成功：[{}]", managerResponse.getResponse());
                        } else {
                            LOGGER.error("ami调用失败：[{}]", managerResponse.getMessage());
                        }
                    } catch (IOException | TimeoutException e) {
                        // AMI I/O errors and timeouts are printed and the loop moves on to the
                        // next member.
                        e.printStackTrace();
                    }
                }
            }
        }
        //组装预定式会议信息
        SsInstantMeetingInfo vo = new SsInstantMeetingInfo();
        // Built after the member session has closed; the access code and the meeting id are both
        // the scheduled meeting id.
        vo.setSubject(MeetingDetail.getSubject());
        vo.setMeetingStatus("进行中");
        vo.setMeetingAccessCode(MeetingDetail.getMeetingId());
        vo.setAutomaticallyAddParticipant(MeetingDetail.getAutomaticAddParticipants());
        vo.setOnGoingConferencePromptTone(MeetingDetail.getOnGoingConferencePromptTone());
        vo.setMeetingId(MeetingDetail.getMeetingId());
        Date parse = null;
        try {
            // The stored start time must match yyyy-MM-dd-HH-mm-ss; on a parse failure the error
            // is printed and the start time stays null.
            parse = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(MeetingDetail.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        vo.setStartTime(parse);
        //写状态到redis中
        try (Jedis jedis = RedisPool.getJedisResource()) {
            //数据库放在0位置
            jedis.select(0);
            // Permanent meetings get no end time, and their meeting and admin records are stored
            // without expiry.
            if (PERMANENT.equals(MeetingDetail.getMeetingDuration())) {
                vo.setEndTime(null);
                jedis.set(RedisKeyEnum.INSTANT_MEETING.getKey() + CONNECTOR +
                                MeetingDetail.getScheduler() + CONNECTOR +
                                MeetingDetail.getMeetingId(),
                        GSON.toJson(vo));
                //记录会议管理员
                SsInstantMeetingAdmin admin = new SsInstantMeetingAdmin(MeetingDetail.getScheduler(), MeetingDetail.getScheduler(), MeetingDetail.getMeetingId());
                jedis.set(RedisKeyEnum.CONFERENCE_ADMIN.getKey() + CONNECTOR + MeetingDetail.getMeetingId(), GSON.toJson(admin));
            } else {
                //计算会议结束时间
                Calendar calendar = Calendar.getInstance();
                // A null start time is fatal only for timed meetings; the exception ends the job
                // before any Redis write or the row deletion, so the scheduled row stays.
                if (ObjectUtils.isEmpty(parse)) {
                    LOGGER.error("系统找不到会议的开始时间");
                    throw new RuntimeException("系统找不到会议的开始时间");
                }
                calendar.setTime(parse);
                // Hour and minute counts must be numeric strings; with 1 and 30 the end is 90
                // minutes after the start, and a non-number throws NumberFormatException before
                // any write.
                calendar.add(Calendar.HOUR, Integer.parseInt(MeetingDetail.getMeetingDurationHour()));
                calendar.add(Calendar.MINUTE, Integer.parseInt(MeetingDetail.getMeetingDurationMinute()));
                vo.setEndTime(calendar.getTime());
                //会议结束时间的毫秒数
                vo.setTimeRemaining(calendar.getTime().getTime());
                // The TTL is the meeting length in seconds: 90 minutes is 5400000 ms, giving 5400,
                // the same value the admin record below gets.
                jedis.setex(RedisKeyEnum.INSTANT_MEETING.getKey() + CONNECTOR +
                                MeetingDetail.getScheduler() + CONNECTOR +
                                MeetingDetail.getMeetingId(),
                        (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime()) / 1000,
                        GSON.toJson(vo));
                SsInstantMeetingAdmin admin = new SsInstantMeetingAdmin(MeetingDetail.getScheduler(), MeetingDetail.getScheduler(), MeetingDetail.getMeetingId());
                jedis.setex(RedisKeyEnum.CONFERENCE_ADMIN.getKey() + CONNECTOR + MeetingDetail.getMeetingId(), (int) ((vo.getEndTime().getTime() - vo.getStartTime().getTime()) / 1000L), GSON.toJson(admin));
            }
        }

        //移除预定数据库中会议信息
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // Deleting the scheduled row last consumes the schedule; any earlier unchecked
            // exception skips this step.
            ScheduleMeetingMapper scheduleMeetingMapper = session.getMapper(ScheduleMeetingMapper.class);
            scheduleMeetingMapper.deleteMeetingByMeetingId(MeetingDetail.getMeetingId());
        }
    }
}
