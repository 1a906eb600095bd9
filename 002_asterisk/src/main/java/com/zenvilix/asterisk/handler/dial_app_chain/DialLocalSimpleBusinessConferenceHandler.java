/*
 * Handles calls to the conference access number in a FastAGI handler chain. For the meeting-call
 * business key it checks the licensed conference count, answers, and plays a welcome menu up to
 * ten times; any other call goes to the next handler. Key 1 reads an optional meeting id and a
 * password, looks the meeting up in the database, checks its admin record in Redis, registers the
 * caller as a member, adds the caller to the conference channel list and enters ConfBridge. Key 2
 * lets permitted non-trunk callers create an instant meeting, written to Redis and the database
 * before the caller enters the bridge.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.License;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingAdmin;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingInfo;
import com.zenvilix.asterisk.base.entity.SsInstantMeetingMember;
import com.zenvilix.asterisk.base.entity.SsScheduleMeeting;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.ScheduleMeetingMapper;
import com.zenvilix.asterisk.base.mappers.SeqMeetingIdMapper;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.base.utils.LicenseUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exceptions.RouteAgiException;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.GlsMeetingConfigurationMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.CountUtils;
import com.zenvilix.asterisk.tools.DBTools;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiHangupException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

/**
 * 内部会议入口链
 * 从会议直拨号码接入:
 * 1.按1输入会议id(id_password模式)和密码,加入已有会议
 * 2.按2根据主叫权限发起即时会议
 */
public class DialLocalSimpleBusinessConferenceHandler extends DialAppHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    /**
     * One shared Gson instance serves every call; Gson instances are thread-safe, so no per-call
     * copy is needed.
     */
    private static final Gson GSON = new Gson();

    /**
     * Runs Asterisk's Read application into the channel variable PIN with the password prompt: max
     * digits 0 (no fixed length, so input ends on # or timeout), option i, 5 attempts, 6-second
     * timeout. The result is whatever PIN then holds; callers treat an empty value as the caller
     * giving up.
     */
    private String readPassword(AgiChannel channel) throws AgiException {
        final String passwordFile = VoiceFileEnum.G_PLEASE_ENTERT_THE_PASSWORD.getCode();
        channel.exec("Read", "PIN", passwordFile, "0", "i", "5", "6");
        return channel.getVariable("PIN");
    }

    /**
     * Same Read call as readPassword with the meeting-id prompt; both write the same PIN variable,
     * so each read replaces the previous value.
     */
    private String readMeetingId(AgiChannel channel) throws AgiException {
        final String idFile = VoiceFileEnum.PLEASE_ENTER_THE_CONFERENCE_ID.getCode();
        channel.exec("Read", "PIN", idFile, "0", "i", "5", "6");
        return channel.getVariable("PIN");
    }

    /**
     * Each early exit returns an R built with stop or error; only the final line passes the call
     * down the chain.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 会议直拨号码转内部简单业务节点
        if (SipUserBusinessEnum.MEETING_CALL.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("被叫号码是会议接入码---进入或发起会议");
            // 限制判断
            LicenseUtils licenseUtils = LicenseUtils.getInstance();
            // A missing licence is the one case that throws rather than returning an R; the call
            // is answered first so the limit prompt can be heard.
            License license = licenseUtils.getLicense();
            if (ObjectUtils.isEmpty(license)) {
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
                throw new RouteAgiException("License不存在");
            }
            // Both the channel count and the licence count must be decimal strings, or parseInt
            // throws NumberFormatException. Example: 4 current against a licence of "5" gives 4 <
            // 5 and the call is admitted; 5 against "5" plays the limit prompt and stops.
            String meetingLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
            LOGGER.debug("当前会议者数：{}", meetingLimits);
            boolean isMeetingLicense = Integer.parseInt(meetingLimits) < Integer.parseInt(license.getLsrConfCount());
            if (!isMeetingLicense) {
                channel.answer();
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
                return R.stop("会议者超出限制");
            } else {
                // Runs only for admitted calls, so the CountUtils counters are touched only when
                // the limit check passed.
                CountUtils.setVariable(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
                // 统计当前通话并发数
                CountUtils.countLicense(channel, AgiChannelParamValueEnum.MEETING_LIMITS);
                // 应答
                channel.answer();
                // 欢迎进入会议系统
                final String welcomeFile = VoiceFileEnum.G_WELCOME_TO_THE_CONFERENCE_SYSTEM.getCode();
                // Bounds the welcome loop; the branch that checks i == 9 ends the call when the
                // tenth pass yields no completed action.
                int count = 10;
                // 按1加入会议,按2发起即时会议
                char pushKey1 = '1';
                char pushKey2 = '2';
                // Auto-commit session, closed before the caller enters the conference.
                try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                    ScheduleMeetingMapper mapper = session.getMapper(ScheduleMeetingMapper.class);
                    GlsMeetingConfigurationMapper glsMeetingConfigurationMapper = session.getMapper(GlsMeetingConfigurationMapper.class);
                    SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                    // A missing configuration stops the call before any menu is played. Its join
                    // mode decides whether a meeting id is asked for before the password.
                    GlsMeetingConfigurationMapper.GlsMeetingConfiguration glsMeetingConfiguration = glsMeetingConfigurationMapper.queryMeetingConfig();
                    if (ObjectUtils.isEmpty(glsMeetingConfiguration)) {
                        return R.stop("会议配置信息为空，请检查会议加入模式和接入模式");
                    }
                    for (int i = 0; i < count; i++) {
                        String id = null;
                        // streamFile returns the pressed digit, or the zero character when
                        // playback ends with no key, which matches neither 1 nor 2.
                        char digScript = '\0';
                        try {
                            // 放欢迎音并等待按键1或2
                            digScript = channel.streamFile(welcomeFile, "1,2");
                        } catch (AgiHangupException e) {
                            LOGGER.debug("还在放音，话机就挂了");
                            break;
                        }
                        if (digScript == pushKey1) {
                            // 如果是id+密码模式
                            if ("id_password".equals(glsMeetingConfiguration.getJoinMode())) {
                                id = readMeetingId(channel);
                                if (ObjectUtils.isEmpty(id)) {
                                    return R.stop("长时间未输入会议id，自动挂断");
                                }
                            }
                            // 输入密码
                            String password = readPassword(channel);
                            if (ObjectUtils.isEmpty(password)) {
                                return R.stop("长时间未输入密码，自动挂断");
                            }
                            // Allows up to five password lookups. After each miss the error prompt
                            // plays; after the first four, the id (in id_password mode) and the
                            // password are read again. After the fifth miss, control returns to
                            // the welcome loop.
                            for (int j = 0; j < 5; j++) {
                                // 查询密码是否有效
                                SsScheduleMeeting meeting = mapper.queryMeetingIdByPassword(password);
                                // Accepts the lookup only when a meeting with an id was found and
                                // either no id was entered or the entered id equals it. Example:
                                // id "00000012" with a password of meeting 00000012 joins; the
                                // same id with a password of meeting 00000013 counts as a miss.
                                if (!ObjectUtils.isEmpty(meeting) && !ObjectUtils.isEmpty(meeting.getMeetingId()) && (ObjectUtils.isEmpty(id) || id.equals(meeting.getMeetingId()))) {
                                    // 密码有效,查看会议是否存在
                                    try (Jedis jedis = RedisPool.getJedisResource()) {
                                        jedis.select(0);
                                        // 获取管理员信息
                                        String adminJson = jedis.get(RedisKeyEnum.CONFERENCE_ADMIN.getKey() + "::" + meeting.getMeetingId());
                                        SsInstantMeetingAdmin ssInstantMeetingAdmin = GSON.fromJson(adminJson, SsInstantMeetingAdmin.class);
                                        if (ObjectUtils.isEmpty(ssInstantMeetingAdmin)) {
                                            // 会议已经结束
                                            return R.error("会议已经结束");
                                        }
                                        // 会议成员缓存key
                                        String memberKey = RedisKeyEnum.MEMBER.getKey()
                                                + "::" + DBTools.getLocalNumberByNumber(dialApp.getCaller().getNumber()).getDeviceNumber()
                                                + "::" + RedisKeyEnum.INSTANT_MEETING.getKey()
                                                + "::" + ssInstantMeetingAdmin.getInitiator() + "::" + meeting.getMeetingId();
                                        SsInstantMeetingMember instantMeetingMember = new SsInstantMeetingMember();
                                        instantMeetingMember.setMeetingId(meeting.getMeetingId());
                                        // Joiners start as guests with kick and change-permission
                                        // flags set; the creator record in key 2 sets both flags
                                        // to false.
                                        instantMeetingMember.setKick(true);
                                        instantMeetingMember.setChangePermissions(true);
                                        instantMeetingMember.setType("TYPE_GUEST");
                                        // 是否是主持人
                                        if (password.equals(meeting.getModeratorPassword())) {
                                            instantMeetingMember.setType("TYPE_ADMIN");
                                            if (!StringUtils.equals(ssInstantMeetingAdmin.getInitiator(), dialApp.getCaller().getNumber()))
                                                return R.stop("结束通话,来宾不允许以主席身份加入");
                                        }
                                        // Number holds the meeting initiator, while the
                                        // participant phone number holds the caller.
                                        instantMeetingMember.setNumber(ssInstantMeetingAdmin.getInitiator());
                                        instantMeetingMember.setParticipantPhoneNumber(dialApp.getCaller().getNumber());
                                        instantMeetingMember.setMeetingStatusSpeak(true);
                                        instantMeetingMember.setMeetingStatusListen(true);
                                        instantMeetingMember.setSpeakIcon("el-icon-microphone");
                                        instantMeetingMember.setListenIcon("el-icon-service");
                                        instantMeetingMember.setMemberStatus("邀请中");
                                        // The member record expires after 60 seconds.
                                        jedis.setex(memberKey, 60, GSON.toJson(instantMeetingMember));
                                        // The meeting id is appended to the CONFERENCE_CHANNEL key
                                        // directly, without "::", the same form the create branch
                                        // writes.
                                        String channelKey = RedisKeyEnum.CONFERENCE_CHANNEL.getKey() + instantMeetingMember.getMeetingId();
                                        List<Object> committed = null;
                                        // Optimistic update: WATCH the list, read it, append the
                                        // caller's dial number, then MULTI/SET/EXEC. exec returns
                                        // null when another client changed the key after WATCH, so
                                        // the loop rereads and retries, and concurrent joiners
                                        // keep each other's entries. Nothing removes duplicates,
                                        // so a device that joins twice is listed twice.
                                        while (committed == null) {
                                            jedis.watch(channelKey);
                                            String json = jedis.get(channelKey);
                                            List<String> conferenceChannel = GSON.fromJson(json, new TypeToken<List<String>>() {
                                            }.getType());
                                            // A missing key parses to null and an empty list
                                            // counts the same, so both start a new list.
                                            if (CollectionUtils.isEmpty(conferenceChannel)) {
                                                conferenceChannel = new ArrayList<>();
                                            }
                                            conferenceChannel.add(DBTools.getDialNumber(dialApp.getCaller().getDeviceId()));
                                            Transaction transaction = jedis.multi();
                                            transaction.set(channelKey, GSON.toJson(conferenceChannel));
                                            committed = transaction.exec();
                                        }
                                        // Any exception from channel setup or the bridge is logged
                                        // at debug with its message only, and the call still ends
                                        // with the stop result below.
                                        try {
                                            setChannel(channel);
                                            // Must follow setChannel, which sets the user admin
                                            // option to yes; guests are switched back to no here.
                                            if (!"TYPE_ADMIN".equals(instantMeetingMember.getType())) {
                                                channel.setVariable("CONFBRIDGE(user,admin)", "no");
                                            }
                                            // confbridge returns only when the caller leaves the
                                            // bridge, so the database connection is released first
                                            // rather than held for the whole conference.
                                            session.close();
                                            // 进入会议
                                            channel.confbridge(meeting.getMeetingId(), "");
                                        } catch (Exception e) {
                                            LOGGER.debug(e.getMessage());
                                        }
                                        return R.stop("结束通话");
                                    }
                                } else {
                                    // A lookup miss plays the incorrect-input prompt before any
                                    // re-read.
                                    channel.sendCommand(
                                            new PlaybackCommand(2, VoiceFileEnum.G_YOUR_INPUT_IS_INCORRECT.getCode()));
                                    // On the fifth miss (j == 4) nothing is read again and the
                                    // inner loop ends.
                                    if (j < 4) {
                                        if ("id_password".equals(glsMeetingConfiguration.getJoinMode())) {
                                            id = readMeetingId(channel);
                                            if (ObjectUtils.isEmpty(id)) {
                                                return R.stop("长时间未输入会议id，自动挂断");
                                            }
                                        }
                                        password = readPassword(channel);
                                    }
                                }
                            }
                        }
                        // This check is reached both after key 1's attempts run out and for any
                        // other key, so the else-if below belongs to this check.
                        if (digScript == pushKey2) {
                            String type = "trunk";
                            // A channel whose USCALE_ENTRACE variable equals "trunk" may not
                            // create a meeting.
                            if (type.equals(channel.getVariable("USCALE_ENTRACE"))) {
                                // 中继呼入不允许发起会议,按#返回上级菜单
                                this.playBackReturnToUpper(channel);
                                final String back = VoiceFileEnum.G_RETURN_TO_UPPER.getCode();
                                // Plays the return prompt up to ten times waiting for #. Pressing
                                // # breaks back to the welcome loop; on the tenth pass without #
                                // (i1 == 9) the call stops.
                                for (int i1 = 0; i1 < 10; i1++) {
                                    char digScript1 = channel.streamFile(back, "#");
                                    if (digScript1 == '#') {
                                        break;
                                    }
                                    if (i1 < 9) {
                                        continue;
                                    }
                                    return R.stop("结束会议");
                                }
                            } else {
                                // 根据主叫设备查询权限
                                    SipUserMapper.UmSipUser oneByDeviceId = sipUserMapper.getOneByDeviceId(dialApp.getCaller().getDeviceId());
                                    if(ObjectUtils.isEmpty(oneByDeviceId)||ObjectUtils.isEmpty(oneByDeviceId.getSimpleBusiness())||!oneByDeviceId.getSimpleBusiness().contains(SipUserBusinessEnum.SIMPLE_INSTANT_MEETING.getCode())){
                                        this.playBackReturnToUpper(channel);
                                        final String back = VoiceFileEnum.G_RETURN_TO_UPPER.getCode();
                                        // Same ten-pass # wait as the trunk case: # returns to the
                                        // welcome menu, ten passes without it stop the call.
                                        for (int i1 = 0; i1 < 10; i1++) {
                                            char digScript1 = channel.streamFile(back, "#");
                                            if (digScript1 == '#') {
                                                break;
                                            }
                                            if (i1 < 9) {
                                                continue;
                                            }
                                            return R.stop("结束会议");
                                        }
                                    }else {
                                        // 开始创建即时会议
                                        SsInstantMeetingInfo ssInstantMeetingInfo = new SsInstantMeetingInfo();
                                        SeqMeetingIdMapper seqMeetingIdMapper = session.getMapper(SeqMeetingIdMapper.class);
                                        // 获取接入码
                                        TmCalleePrefixConfigurationMapper tmCalleePrefixConfigurationMapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
                                        // The access code configured for the "meetingCall"
                                        // property becomes the new meeting's access code.
                                        final String prefix = tmCalleePrefixConfigurationMapper.queryPrefixByCallProperty("meetingCall");
                                        int nextId = seqMeetingIdMapper.getNextMeetingId();
                                        // Pads the sequence value with eight leading zeros and
                                        // keeps the last eight characters. Example: nextId 123
                                        // gives "00000000123", then "00000123".
                                        String strId = com.zenvilix.asterisk.base.utils.StringUtils.format("00000000{}", nextId);
                                        String substring = com.zenvilix.asterisk.base.utils.StringUtils.substring(strId, strId.length() - 8);
                                        ssInstantMeetingInfo.setMeetingId(substring);
                                        LOGGER.debug("会议id[{}]", substring);
                                        // The caller number must be numeric, or parseLong throws
                                        // NumberFormatException.
                                        ssInstantMeetingInfo.setNumber(Long.parseLong(dialApp.getCaller().getNumber()));
                                        ssInstantMeetingInfo.setSubject("Meeting");
                                        ssInstantMeetingInfo.setMeetingAccessCode(prefix);
                                        ssInstantMeetingInfo.setMeetingStatus("1");
                                        Date date = new Date();
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date); //当前的系统日期
                                        // The meeting runs one hour from now; timeRemaining stores
                                        // that end time as epoch milliseconds, not a duration.
                                        cal.add(
                                                Calendar.HOUR,
                                                1//增加一小时
                                        );
                                        ssInstantMeetingInfo.setStartTime(date);
                                        ssInstantMeetingInfo.setEndTime(cal.getTime());
                                        ssInstantMeetingInfo.setTimeRemaining(cal.getTime().getTime());
                                        ssInstantMeetingInfo.setOnGoingConferencePromptTone("off");
                                        ssInstantMeetingInfo.setAutomaticallyAddParticipant("on");
                                        // 1.保存会议通道
                                        try (Jedis jedis = RedisPool.getJedisResource()) {
                                            // A new meeting id has no other writers yet, so a
                                            // plain set replaces the WATCH loop used when joining.
                                            List<String> conferenceChannel = new ArrayList<>();
                                            conferenceChannel.add(DBTools.getDialNumber(dialApp.getCaller().getDeviceId()));
                                            jedis.set(RedisKeyEnum.CONFERENCE_CHANNEL.getKey() + ssInstantMeetingInfo.getMeetingId(), GSON.toJson(conferenceChannel));
                                            // 2.保存会议管理员到redis
                                            jedis.select(0);
                                            final String conferenceAdmin = RedisKeyEnum.CONFERENCE_ADMIN.getKey();
                                            final String connector = "::";
                                            final String member = "member";
                                            // The caller's number fills the first two constructor
                                            // arguments. This admin key is what the join branch
                                            // reads, so password joiners find this meeting while
                                            // the key exists. It is set with no expiry.
                                            SsInstantMeetingAdmin admin = new SsInstantMeetingAdmin(
                                                    dialApp.getCaller().getNumber(),
                                                    dialApp.getCaller().getNumber(),
                                                    ssInstantMeetingInfo.getMeetingId());
                                            jedis.set(conferenceAdmin + connector + ssInstantMeetingInfo.getMeetingId(),
                                                    GSON.toJson(admin));
                                            // 3.保存会议信息到存储
                                            LOGGER.debug("[{}]ssInstantMeetingInfossInstantMeetingInfossInstantMeetingInfo",ssInstantMeetingInfo.getMeetingAccessCode());
                                            // Expires after 3660 seconds, the one-hour meeting
                                            // plus 60 seconds.
                                            jedis.setex(SipUserBusinessEnum.SIMPLE_INSTANT_MEETING.getCode() + "::" + ssInstantMeetingInfo.getNumber() + "::" + ssInstantMeetingInfo.getMeetingId(),
                                                    3660,
                                                    GSON.toJson(ssInstantMeetingInfo));
                                            // 4.存入会议成员
                                            SsInstantMeetingMember meetingMember = new SsInstantMeetingMember();
                                            meetingMember.setMemberStatus("邀请中");
                                            meetingMember.setNumber(dialApp.getCaller().getNumber());
                                            meetingMember.setParticipantPhoneNumber(dialApp.getCaller().getNumber());
                                            meetingMember.setType("TYPE_ADMIN");
                                            meetingMember.setMeetingStatusListen(true);
                                            meetingMember.setMeetingStatusSpeak(true);
                                            meetingMember.setKick(false);
                                            meetingMember.setChangePermissions(false);
                                            meetingMember.setListenIcon("el-icon-service");
                                            meetingMember.setSpeakIcon("el-icon-microphone");
                                            meetingMember.setMeetingId(ssInstantMeetingInfo.getMeetingId());
                                            jedis.setex(member + "::" + DBTools.getLocalNumberByNumber(String.valueOf(ssInstantMeetingInfo.getNumber())).getDeviceNumber()
                                                            + "::" + SipUserBusinessEnum.SIMPLE_INSTANT_MEETING.getCode()
                                                            + "::" + ssInstantMeetingInfo.getNumber()
                                                            + "::" + ssInstantMeetingInfo.getMeetingId(), 60,
                                                    GSON.toJson(meetingMember));
                                        }
                                        // 5.插入ss_schedule_meeting
                                        SsScheduleMeeting scheduleMeeting = new SsScheduleMeeting();
                                        scheduleMeeting.setMeetingId(ssInstantMeetingInfo.getMeetingId());
                                        scheduleMeeting.setMeetingStatus(ssInstantMeetingInfo.getMeetingStatus());
                                        // Draws two independent six-digit passwords, one digit 0–9
                                        // per pass, so leading zeros are kept (for example
                                        // "042917").
                                        StringBuffer moderatorPassword = new StringBuffer();
                                        StringBuffer guestPassword = new StringBuffer();
                                        SecureRandom random = new SecureRandom();
                                        for (int j = 0; j < 6; j++) {
                                            guestPassword.append(random.nextInt(10));
                                            moderatorPassword.append(random.nextInt(10));
                                        }
                                        scheduleMeeting.setGuestPassword(guestPassword.toString());
                                        scheduleMeeting.setModeratorPassword(moderatorPassword.toString());
                                        scheduleMeeting.setAccessCode(ssInstantMeetingInfo.getMeetingAccessCode());
                                        scheduleMeeting.setSubject(ssInstantMeetingInfo.getSubject());
                                        // The session auto-commits, so the new row is committed
                                        // when insert returns, before the creator enters the
                                        // bridge.
                                        mapper.insert(scheduleMeeting);
                                        // The creator keeps setChannel's admin = yes, since no
                                        // guest override follows here.
                                        setChannel(channel);
                                        session.close();
                                        // 进入会议
                                        channel.confbridge(ssInstantMeetingInfo.getMeetingId(), "");
                                        // When the created conference ends the call stops, as on
                                        // the join path.
                                        return R.stop("结束通话");
                                    }
                            }
                        } else if (i == 9) {
                            return R.stop("结束通话");
                        }
                    }
                }
            }
        }

        // Reached for non-meeting calls, and for meeting calls that leave the welcome loop by a
        // hangup break or run out of passes after a final # on the key-2 path.
        return this.getNext().handle(dialApp, request, channel);
    }

    /**
     * Plays only the not-allowed prompt; the return-to-menu prompt is played by the callers' #
     * loops.
     */
    private void playBackReturnToUpper(AgiChannel channel) throws AgiException {
        String[] files = {VoiceFileEnum.G_NOT_ALLOWED_TO_CREATED.getCode()};
        channel.sendCommand(new PlaybackCommand(1, files));
    }

    /**
     * Sets ConfBridge bridge, user and menu options through the CONFBRIDGE dialplan function; they
     * apply only to a later confbridge call on this channel, so it must run before entering the
     * bridge.
     */
    private void setChannel(AgiChannel channel) throws AgiException {
        channel.setVariable("CONFBRIDGE(bridge,sound_muted)", VoiceFileEnum.G_MUTE_SET.getCode());
        channel.setVariable("CONFBRIDGE(bridge,sound_unmuted)", VoiceFileEnum.G_MUTE_CANCELED.getCode());
        channel.setVariable("CONFBRIDGE(bridge,sound_join)", VoiceFileEnum.G_CONF_BRIDGE_JOIN.getCode());
        channel.setVariable("CONFBRIDGE(bridge,sound_leave)", VoiceFileEnum.G_CONF_BRIDGE_LEAVE.getCode());
        // Caps the bridge at 60 members, mixes every 10 ms and lets ConfBridge choose the internal
        // sample rate.
        channel.setVariable("CONFBRIDGE(bridge,max_members)", "60");
        channel.setVariable("CONFBRIDGE(bridge,mixing_interval)", "10");
        channel.setVariable("CONFBRIDGE(bridge,internal_sample_rate)", "auto");
        channel.setVariable("CONFBRIDGE(bridge,sound_locked)", VoiceFileEnum.G_LOCKED_CONFERENCE_CANNOT_BE_INVITED.getCode());
        channel.setVariable("CONFBRIDGE(user,announce_only_user)", "no");
        channel.setVariable("CONFBRIDGE(user,denoise)", "yes");
        // Every caller starts as admin; the join path turns this off for guests after this method
        // returns.
        channel.setVariable("CONFBRIDGE(user,admin)", "yes");
        channel.setVariable("CONFBRIDGE(user,announcement)", VoiceFileEnum.G_JOIN_CONFERENCE.getCode());
        // Toggle mute on and off
        channel.setVariable("CONFBRIDGE(menu,8#)", "toggle_mute");
        // Toggle mute on and off
        channel.setVariable("CONFBRIDGE(menu,7#)", "toggle_mute");
    }
}
