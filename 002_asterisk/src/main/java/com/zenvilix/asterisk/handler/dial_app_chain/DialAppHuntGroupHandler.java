/*
 * Routes a call to a hunt group when the dial chain's route result carries the hunt-group business
 * key, and otherwise hands the request to the next handler. handle finds the group from the
 * dialled prefix and reads each member's device state from Redis to choose the all-busy,
 * all-offline or normal path. It then applies the group's numbered policy codes. The normal path
 * and the wait-on-busy paths go through callHuntGroup, which picks sequential, round-robin,
 * simultaneous or repeated round-robin dialling; these filter members by Redis state, order them
 * by time priority and then member priority, and resolve each to a dial string before dialling.
 * One SqlSession opened in handle is passed down to every helper, and later steps read the
 * DIALSTATUS channel variable left by the previous dial to decide whether to go on.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.DistinctiveRingEnum;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.base.utils.StringUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.GlsHuntGroupTimeRange;
import com.zenvilix.asterisk.entity.GsHuntGroup;
import com.zenvilix.asterisk.entity.GsHuntGroupMember;
import com.zenvilix.asterisk.entity.GsVms;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.enums.GlsVmsVoiceMailboxTypeEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.CalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.mappers.GlsHuntGroupTimeRangeMapper;
import com.zenvilix.asterisk.mappers.GsHuntGroupMapper;
import com.zenvilix.asterisk.mappers.GsHuntGroupMemberMapper;
import com.zenvilix.asterisk.mappers.GsVmsMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.DistinctiveRingUtils;
import com.zenvilix.asterisk.tools.TimeUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 寻呼组业务
 */
public class DialAppHuntGroupHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final static Gson GSON = new Gson();

    /**
     * Only the hunt-group business key is handled here. The result is R.stop only when the request
     * has no extension; otherwise it is success, both for release with a prompt and for completed
     * routing. A policy code that matches none of the branches dials nothing and still reports
     * success.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
       if (SipUserBusinessEnum.CALL_HUNT_GROUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            if (ObjectUtils.isEmpty(request.getExtension())) {
                LOGGER.debug("系统未获取到被叫号码或字冠");
                return R.stop("系统未获取到被叫号码或字冠");
            }
            //获取主叫号码
            String callerIdNumber = ChannelUtils.getOriginalCallerNum(channel);
            // The session is opened with auto-commit and is closed by try-with-resources only
            // after every policy step has run, including the no-answer step at the end. Every
            // helper below uses this same session.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                CalleePrefixConfigurationMapper map = session.getMapper(CalleePrefixConfigurationMapper.class);
                // When the USCALE_EXTEN channel variable is set, it takes precedence over the AGI
                // extension as the prefix used to look up the group number.
                String uscaleExten = channel.getVariable(AgiChannelParamKeyEnum.USCALE_EXTEN.getCode());
                if (StringUtils.isEmpty(uscaleExten)) {
                    uscaleExten = request.getExtension();
                }
                // The group number found for the prefix keys both the group row and the member
                // query below.
                String groupNumber = map.queryHuntGroupByPrefix(uscaleExten);

                GsHuntGroupMapper gsHuntGroupMapper = session.getMapper(GsHuntGroupMapper.class);
                GsHuntGroup gsHuntGroup = gsHuntGroupMapper.queryGsHuntGroupByGroupNumber(groupNumber);
                // The night service, switchboard, mailbox and redirect values are read once here
                // and reused by every policy branch below.
                String nightServiceNumber = gsHuntGroup.getNightServiceDn();
                String switchboardNumber = gsHuntGroup.getSwitchboardDn();
                String ums = gsHuntGroup.getUms();
                String redirectDn = gsHuntGroup.getRedirectDn() + "";
                //寻呼组全忙(设备状态为 DEVICE_STATE_INUSE 或 DEVICE_STATE_BUSY)得策略
                String busyPolicy = gsHuntGroup.getBusyPolicy();
                //寻呼组全离线(设备状态为 DEVICE_STATE_UNAVAILABLE)得策略
                String offlinePolicy = gsHuntGroup.getOfflinePolicy();
                //寻呼组全部退出策略(寻呼组没有成员)
                String allQuitPolicy = gsHuntGroup.getAllQuitPolicy();

                GsHuntGroupMemberMapper gsHuntGroupMemberMapper = session.getMapper(GsHuntGroupMemberMapper.class);
                List<GsHuntGroupMember> gsHuntGroupMemberList = gsHuntGroupMemberMapper.queryGsHuntGroupMemberByGroupNumber(gsHuntGroup.getGroupNumber());
                // A missing or empty member list skips the busy and offline checks and goes
                // straight to the all-quit policy in the outer else branch.
                if (gsHuntGroupMemberList != null && gsHuntGroupMemberList.size() > 0) {

                    boolean isbusyPolicy = false;//寻呼组成员全忙,设备状态为 DEVICE_STATE_INUSE 或 DEVICE_STATE_BUSY
                    boolean isofflinePolicy = false;//寻呼组成员全离线，设备状态为 DEVICE_STATE_UNAVAILABLE
                    // isbusyPolicy ends true only when every member has a Redis state equal to
                    // in-use or busy. The first member with no state, or with any other state,
                    // clears it and stops the scan. Example: states in-use and busy give true;
                    // states in-use and not-in-use give false.
                    for (GsHuntGroupMember gsHuntGroupMember : gsHuntGroupMemberList) {
                        String extensionState = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey() + gsHuntGroupMember.getMemberDeviceId());
                        if (StringUtils.isEmpty(extensionState)) {
                            isbusyPolicy = false;
                            break;
                        }
                        //全忙
                        if (extensionState.equals(ExtensionStatus.DEVICE_STATE_INUSE.getCode()) || extensionState.equals(ExtensionStatus.DEVICE_STATE_BUSY.getCode())) {
                            isbusyPolicy = true;
                        } else {
                            isbusyPolicy = false;
                            break;
                        }
                    }

                    // isofflinePolicy ends true only when every member has a Redis state and each
                    // member either has member state "0" or reports unavailable. A missing state,
                    // or one member that is neither, makes it false. It is consulted only when the
                    // busy check failed, so the busy path wins if both would apply.
                    for (GsHuntGroupMember gsHuntGroupMember : gsHuntGroupMemberList) {
                        String extensionState = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey() + gsHuntGroupMember.getMemberDeviceId());
                        if (StringUtils.isEmpty(extensionState)) {
                            isofflinePolicy = false;
                            break;
                        }
                        //全离线
                        if ("0".equals(gsHuntGroupMember.getState()) || extensionState.equals(ExtensionStatus.DEVICE_STATE_UNAVAILABLE.getCode())) {
                            isofflinePolicy = true;
                        } else {
                            isofflinePolicy = false;
                            break;
                        }
                    }

                    //寻呼组全忙
                    if (isbusyPolicy) {
                        //直接关闭
                        if ("1".equals(busyPolicy)) {
                            // Policy 1 plays the prompt and returns at once, so the no-answer step
                            // at the end of handle never runs for it.
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_NO_ANSWER_AFTER_DIAL.getCode()));
                            return R.success("直接释放");
                        } else if ("2".equals(busyPolicy)) {
                            //转接VUDN
                            policyVudn(channel, session, switchboardNumber);
                        } else if ("3".equals(busyPolicy)) {
                            //转接夜线号码
                            policyNightNumber(channel, session, nightServiceNumber, true);
                        } else if ("4".equals(busyPolicy)) {
                            //呼叫等待
                            Integer waitingTimeUponBusy = gsHuntGroup.getWaitingTimeUponBusy();
                            // Call waiting dials the group with the busy wait time and isBusy set
                            // to true. That flag adds the m(call_waiting) Dial option, or is
                            // handed on to the distinctive ring helper.
                            callHuntGroup(channel, session, gsHuntGroup, waitingTimeUponBusy, true);
                        } else if ("5".equals(busyPolicy)) {
                            //呼叫等待，超时转接VUDN
                            Integer waitingTimeUponBusy = gsHuntGroup.getWaitingTimeUponBusy();
                            callHuntGroup(channel, session, gsHuntGroup, waitingTimeUponBusy, true);
                            // The VUDN transfer runs after callHuntGroup has returned, unless
                            // the last dial was answered.
                            if (!org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.ANSWER.getKey(), channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode()))) {
                                policyVudn(channel, session, switchboardNumber);
                            }
                        } else if ("6".equals(busyPolicy)) {
                            //转接号码或语音信箱
                            turnNumberOrVms(channel, session, ums, redirectDn, callerIdNumber, groupNumber);
                        } else if ("7".equals(busyPolicy)) {
                            //呼叫等待，超时转接号码或语音邮箱
                            Integer waitingTimeUponBusy = gsHuntGroup.getWaitingTimeUponBusy();
                            callHuntGroup(channel, session, gsHuntGroup, waitingTimeUponBusy, true);
                            // The transfer or voicemail step runs after callHuntGroup has
                            // returned, unless the last dial was answered.
                            if (!org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.ANSWER.getKey(), channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode()))) {
                                turnNumberOrVms(channel, session, ums, redirectDn, callerIdNumber, groupNumber);
                            }
                        }
                    } else if (isofflinePolicy) {
                        //寻呼组全离线
                        //直接关闭
                        if ("1".equals(offlinePolicy)) {
                            // This early return skips the final no-answer step, the same as policy
                            // 1 on the busy path.
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_NO_ANSWER_AFTER_DIAL.getCode()));
                            return R.success("直接释放");
                        } else if ("2".equals(offlinePolicy)) {
                            //转接VUDN
                            policyVudn(channel, session, switchboardNumber);
                        } else if ("3".equals(offlinePolicy)) {
                            //转接夜线号码
                            policyNightNumber(channel, session, nightServiceNumber, false);
                        } else if ("4".equals(offlinePolicy)) {
                            //转接号码或语音信箱
                            turnNumberOrVms(channel, session, ums, redirectDn, callerIdNumber, groupNumber);
                        }
                    } else {
                        //正常寻呼组呼叫
                        Integer waitingTimeGroupConnection = gsHuntGroup.getWaitingTimeGroupConnection();
                        // A null connection wait time throws when it is unboxed into the int
                        // timeout of dialService. The same applies to waitingTimeUponBusy on the
                        // busy paths.
                        callHuntGroup(channel, session, gsHuntGroup, waitingTimeGroupConnection, false);
                    }
                } else {
                    //寻呼组全部退出策略
                    //直接关闭
                    if ("1".equals(allQuitPolicy)) {
                        // With no members left, policy 1 also releases with the prompt and returns
                        // before the no-answer step.
                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_NO_ANSWER_AFTER_DIAL.getCode()));
                        return R.success("直接释放");
                    } else if ("2".equals(allQuitPolicy)) {
                        //转接VUDN
                        policyVudn(channel, session, switchboardNumber);
                    } else if ("3".equals(allQuitPolicy)) {
                        //转接夜线号码
                        policyNightNumber(channel, session, nightServiceNumber, false);
                    } else if ("4".equals(allQuitPolicy)) {
                        //转接号码或语音信箱
                        turnNumberOrVms(channel, session, ums, redirectDn, callerIdNumber, groupNumber);
                    }
                }

                //外发呼叫无应答策略
                if ("1".equals(gsHuntGroup.getNoAnswerSwitch())) {
                    // This step runs after any branch above that did not return early. It reads
                    // DIALSTATUS as left by the last Dial on the channel, so it transfers only
                    // when that dial ended with no answer; an answered or busy result leaves the
                    // call as it is.
                    String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                    if (org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.NO_ANSWER.getKey(), dialstatus)) {
                        //转接号码或语音信箱
                        turnNumberOrVms(channel, session, ums, redirectDn, callerIdNumber, groupNumber);
                    }
                }
            }
            return R.success("寻呼组业务完成");
        } else {
            // Any other business key is passed along the chain unchanged.
            return getNext().handle(dialApp, request, channel);
        }
    }

    /**
     * Chooses the dialling mode from the group's ring type. Types 1 and 3 use the supplied wait
     * time for the attempt. Types 2 and 4 give each member the group's ring interval instead, and
     * type 4 uses the wait time only to bound its repeats. An unknown ring type dials nobody.
     */
    private void callHuntGroup(AgiChannel channel, SqlSession session, GsHuntGroup gsHuntGroup, Integer time, boolean isBusy) throws AgiException {
        //群呼方式：1:逐一顺呼、 2:逐一轮呼、 3:同时群呼、 4:协振群呼
        if ("1".equals(gsHuntGroup.getRingType())) {
            //逐一顺呼
            glsHuntGroupTimeRange(channel, session, gsHuntGroup, time, isBusy);
        } else if ("2".equals(gsHuntGroup.getRingType())) {
            //逐一轮呼
            glsHuntGroupTimeRange(channel, session, gsHuntGroup, gsHuntGroup.getRingInterval(), isBusy);
        } else if ("3".equals(gsHuntGroup.getRingType())) {
            //同时群呼
            glsHuntGroupCoVibration(channel, session, gsHuntGroup, time, isBusy);
        } else if ("4".equals(gsHuntGroup.getRingType())) {
            //轮询拨号并监测状态
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowDate = new Date();
            // The end date comes from TimeUtils, using the current time formatted to whole seconds
            // and the wait time. Milliseconds are dropped before that calculation.
            Date endDate = TimeUtils.timePastTenSecond(sdf.format(nowDate), time);
            // nowDate is refreshed only after each pass, so a pass that starts before the end date
            // always runs all the way through, even if it takes longer than the time left.
            while (endDate.getTime() > nowDate.getTime()) {
                glsHuntGroupTimeRange(channel, session, gsHuntGroup, gsHuntGroup.getRingInterval(), isBusy);
                // Stopping on ANSWER keeps the loop from dialling members again after someone has
                // taken the call.
                if (org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.ANSWER.getKey(), channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode()))) {
                    break;
                }
                nowDate = new Date();
            }
        }
    }

    /**
     * 拨打寻呼组
     * time 等待时间
     */
    private boolean glsHuntGroupTimeRange(AgiChannel channel, SqlSession session, GsHuntGroup gsHuntGroup, Integer time, boolean isBusy) throws AgiException {
        // Dials members in two stages. The first covers time-priority members whose time range
        // includes now, ordered by time priority. The second covers the other query's members,
        // ordered by member priority. Each list is first reduced to members with a usable Redis
        // state. Ring type 1 dials only the first eligible member across both stages and returns
        // whatever the outcome. Other types dial each member in turn and return on the first
        // answer. The method returns true on every path, so callers learn the outcome only from
        // DIALSTATUS.
        GsHuntGroupMemberMapper gsHuntGroupMemberMapper = session.getMapper(GsHuntGroupMemberMapper.class);
        //按时间优先拨打寻呼组中成员
        List<GsHuntGroupMember> timePriorityHuntGroupMemberList = gsHuntGroupMemberMapper.queryGsHuntGroupMemberTimePriorityByGroupNumber(gsHuntGroup.getGroupNumber());
        // The filter returns null for an empty input; the isEmpty check below treats that as empty
        // too.
        timePriorityHuntGroupMemberList = filterGsHuntGroupMember(timePriorityHuntGroupMemberList);
        if (!CollectionUtils.isEmpty(timePriorityHuntGroupMemberList)) {
            // Sorting in place works because the filter builds a new ArrayList.
            timePriorityHuntGroupMemberList.sort(Comparator.comparing(GsHuntGroupMember::getTimePriority));
            for (GsHuntGroupMember gsHuntGroupMember : timePriorityHuntGroupMemberList) {
                //查询当前的时间是否在时间设置的时间内
                GlsHuntGroupTimeRangeMapper glsHuntGroupTimeRangeMapper = session.getMapper(GlsHuntGroupTimeRangeMapper.class);
                // A member whose time index has no range row is skipped in this stage.
                GlsHuntGroupTimeRange glsHuntGroupTimeRange = glsHuntGroupTimeRangeMapper.queryGlsHuntGroupTimeRangeByTimeIndex(gsHuntGroupMember.getTimeIndex());
                if (glsHuntGroupTimeRange != null) {
                    // Start and end are joined as hour:minute:second from the stored fields. No
                    // zero padding is added here.
                    String startTime = glsHuntGroupTimeRange.getStartHour() + ":" + glsHuntGroupTimeRange.getStartMinute() + ":" + glsHuntGroupTimeRange.getStartSecond();
                    String endTime = glsHuntGroupTimeRange.getEndHour() + ":" + glsHuntGroupTimeRange.getEndMinute() + ":" + glsHuntGroupTimeRange.getEndSecond();
                    // weeks is a comma-separated list of day numbers, matched below as exact
                    // strings.
                    String[] weeks = glsHuntGroupTimeRange.getWeeks().split(",");
                    List<String> weeklist = Arrays.asList(weeks);

                    Date date = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives
                    // 0 for Sunday and 6 for Saturday. Example: a Wednesday yields 3, which
                    // matches a weeks value of "1,2,3,4,5".
                    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;    //周日转为0
                    if (w < 0) {
                        w = 0;
                    }

                    boolean result = weeklist.contains(w + "");
                    if (result) {
                        String nowTime = TimeUtils.nowTime_hms();
                        // A member is inside its window only when both comparisons hold: the
                        // current time against the start, and the end against the current time.
                        boolean b1 = TimeUtils.compTime(nowTime, startTime);
                        boolean b2 = TimeUtils.compTime(endTime, nowTime);
                        //时间段内
                        if (b1 && b2) {
                            //逐一顺呼
                            if ("1".equals(gsHuntGroup.getRingType())) {
                                // Sequential mode stops after this single dial, whether it was
                                // answered or not.
                                dialService(channel, session, gsHuntGroupMember.getMemberNumber(), time, isBusy);
                                return true;
                            } else {
                                //逐一轮呼，检查是否接听
                                dialService(channel, session, gsHuntGroupMember.getMemberNumber(), time, isBusy);
                                // DIALSTATUS here is set by the dial just made. Any status other
                                // than ANSWER moves on to the next member.
                                String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                                //接听
                                if (org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.ANSWER.getKey(), dialstatus)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        //按成员优先级拨打
        List<GsHuntGroupMember> gsHuntGroupMemberList = gsHuntGroupMemberMapper.queryGsHuntGroupMemberByNotTimePriorityByGroupNumber(gsHuntGroup.getGroupNumber());
        // This stage is reached in sequential mode only when no time-priority member was in its
        // window. In round-robin it also runs after every time-priority dial went unanswered.
        gsHuntGroupMemberList = filterGsHuntGroupMember(gsHuntGroupMemberList);
        if (!CollectionUtils.isEmpty(gsHuntGroupMemberList)) {
            gsHuntGroupMemberList.sort(Comparator.comparing(GsHuntGroupMember::getPriority));
            for (GsHuntGroupMember gsHuntGroupMember : gsHuntGroupMemberList) {
                //逐一顺呼
                if ("1".equals(gsHuntGroup.getRingType())) {
                    dialService(channel, session, gsHuntGroupMember.getMemberNumber(), time, isBusy);
                    return true;
                } else {
                    //逐一轮呼
                    dialService(channel, session, gsHuntGroupMember.getMemberNumber(), time, isBusy);
                    String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                    //接听
                    if (org.apache.commons.lang3.StringUtils.equals(DialStatusEnum.ANSWER.getKey(), dialstatus)) {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 批量拨打寻呼组
     * time 等待时间
     */
    private void glsHuntGroupCoVibration(AgiChannel channel, SqlSession session, GsHuntGroup gsHuntGroup, Integer time, boolean isBusy) throws AgiException {
        // Builds one parallel dial string from the same two stages as glsHuntGroupTimeRange,
        // joining each member's resolved dial string with "&" so that all eligible members ring at
        // once. The result is handed to DistinctiveRingUtils.addRingType together with the wait
        // time and the busy flag.
        GsHuntGroupMemberMapper gsHuntGroupMemberMapper = session.getMapper(GsHuntGroupMemberMapper.class);
        //按时间优先拨打寻呼组中成员
        List<GsHuntGroupMember> timePriorityHuntGroupMemberList = gsHuntGroupMemberMapper.queryGsHuntGroupMemberTimePriorityByGroupNumber(gsHuntGroup.getGroupNumber());
        String numbers = "";
        timePriorityHuntGroupMemberList = filterGsHuntGroupMember(timePriorityHuntGroupMemberList);
        if (!CollectionUtils.isEmpty(timePriorityHuntGroupMemberList)) {
            timePriorityHuntGroupMemberList.sort(Comparator.comparing(GsHuntGroupMember::getTimePriority));
            for (GsHuntGroupMember gsHuntGroupMember : timePriorityHuntGroupMemberList) {
                //查询当前的时间是否在时间设置的时间内
                GlsHuntGroupTimeRangeMapper glsHuntGroupTimeRangeMapper = session.getMapper(GlsHuntGroupTimeRangeMapper.class);
                GlsHuntGroupTimeRange glsHuntGroupTimeRange = glsHuntGroupTimeRangeMapper.queryGlsHuntGroupTimeRangeByTimeIndex(gsHuntGroupMember.getTimeIndex());
                if (glsHuntGroupTimeRange != null) {
                    String startTime = glsHuntGroupTimeRange.getStartHour() + ":" + glsHuntGroupTimeRange.getStartMinute() + ":" + glsHuntGroupTimeRange.getStartSecond();
                    String endTime = glsHuntGroupTimeRange.getEndHour() + ":" + glsHuntGroupTimeRange.getEndMinute() + ":" + glsHuntGroupTimeRange.getEndSecond();
                    String[] weeks = glsHuntGroupTimeRange.getWeeks().split(",");
                    List<String> weeklist = Arrays.asList(weeks);

                    Date date = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;    //周日转为0
                    if (w < 0) {
                        w = 0;
                    }

                    boolean result = weeklist.contains(w + "");
                    if (result) {
                        String nowTime = TimeUtils.nowTime_hms();
                        boolean b1 = TimeUtils.compTime(nowTime, startTime);
                        boolean b2 = TimeUtils.compTime(endTime, nowTime);
                        //时间段内
                        if (b1 && b2) {
                            numbers = numbers + getOriginNumber(session, gsHuntGroupMember.getMemberNumber(), channel) + "&";
                        }
                    }
                }
            }
        }
        //按成员优先级拨打
        List<GsHuntGroupMember> gsHuntGroupMemberList = gsHuntGroupMemberMapper.queryGsHuntGroupMemberByNotTimePriorityByGroupNumber(gsHuntGroup.getGroupNumber());
        gsHuntGroupMemberList = filterGsHuntGroupMember(gsHuntGroupMemberList);
        if (!CollectionUtils.isEmpty(gsHuntGroupMemberList)) {
            gsHuntGroupMemberList.sort(Comparator.comparing(GsHuntGroupMember::getPriority));
            for (GsHuntGroupMember gsHuntGroupMember : gsHuntGroupMemberList) {
                numbers = numbers + getOriginNumber(session, gsHuntGroupMember.getMemberNumber(), channel) + "&";
            }
        }
        if (!StringUtils.isEmpty(numbers)) {
            // The trailing "&" is removed before dialling. Example: members resolving to "P/1001"
            // and "P/1002" build "P/1001&P/1002&", which becomes "P/1001&P/1002". When no member
            // qualifies, numbers stays empty and nothing is dialled.
            numbers = numbers.substring(0, numbers.length() - 1);
            DistinctiveRingUtils.addRingType(channel, DistinctiveRingEnum.HUNT_GROUP.getKey(), null, numbers, time, isBusy);
        }
    }

    /**
     * 转接VUDN
     */
    private void policyVudn(AgiChannel channel, SqlSession session, String switchboardNumber) throws AgiException {
        // Runs the dialplan Goto application with an empty context, the switchboard number as the
        // extension and priority 1. The session parameter is not read.
        channel.exec("Goto", "", switchboardNumber, "1");
    }

    /**
     * 转接号码或语音信箱
     */
    private void turnNumberOrVms(AgiChannel channel, SqlSession session, String ums, String redirectDn, String callerIdNumber, String groupNumber) throws AgiException {

        // A mailbox value of "-1" means transfer to the redirect number. Any other value is looked
        // up as a mailbox, and only an internal mailbox takes a message. Other mailbox types do
        // nothing. A mailbox number with no record does nothing.
        if ("-1".equals(ums)) {
            //转接号码
            transferNumber(channel, session, redirectDn);
        } else {
            GsVmsMapper gsVmsMapper = session.getMapper(GsVmsMapper.class);
            GsVms gsVms = gsVmsMapper.queryGsVmsByVoiceMailboxNumber(ums);
            if (gsVms != null && GlsVmsVoiceMailboxTypeEnum.INTERNAL_VMS == gsVms.getVoiceMailboxType()) {
                //转接语音留言
                VoiceMailUtils.huntGroupMessage(channel, callerIdNumber, groupNumber, true);
            }
        }
    }

    /**
     * 转接夜线号码
     */
    private void policyNightNumber(AgiChannel channel, SqlSession session, String nightServiceNumber, boolean isCallWaiting) throws AgiException {
        // Dials the night service number with a fixed 60-second timeout, but only when compTime
        // holds against 09:00:00 and does not hold against 23:00:00; otherwise nothing happens.
        // With call waiting the m(call_waiting) option is passed, and otherwise no option is
        // given.
        int timeout = 60;
        //判断当前时间是否在夜间时间内
        String nowTime = TimeUtils.nowTime_hms();
        String startT = "09:00:00";
        String endT = "23:00:00";
        boolean b1 = TimeUtils.compTime(nowTime, startT);
        boolean b2 = TimeUtils.compTime(nowTime, endT);
        //不是夜间时间，为白天时间
        if (b1 && !b2) {
            channel.dial(getOriginNumber(session, nightServiceNumber, channel), timeout, isCallWaiting ? "m(call_waiting)" : "");
        }
    }

    /**
     * 转接号码
     */
    private void transferNumber(AgiChannel channel, SqlSession session, String transferNumber) throws AgiException {
        // Makes the same dialplan jump as policyVudn, with the given number as the target
        // extension.
        channel.exec("Goto", "", transferNumber, "1");
    }

    /**
     * 获取友好号码
     */
    private String getOriginNumber(SqlSession session, String numberOne, AgiChannel channel) {
        // Resolves a configured number to a dial string. A local number becomes
        // protocol/deviceNumber, with /deviceString added when that field is present. Example:
        // protocol "P", device "1001" and no device string give "P/1001". Any other number is
        // resolved by DBTools.getOuterNumber.
        UmLocalNumberMapper mapper = session.getMapper(UmLocalNumberMapper.class);
        UmLocalNumberMapper.UmLocalNumber localNumber = mapper.getLocalNumberByNumber(numberOne);
        if (localNumber != null) {
            // 本地设备
            String number = localNumber.getDeviceProtocol() + '/' + localNumber.getDeviceNumber();
            if (!ObjectUtils.isEmpty(localNumber.getDeviceString())) {
                number += '/' + localNumber.getDeviceString();
            }
            return number;
        }

        //外部设备
        return DBTools.getOuterNumber(numberOne, channel);
    }

    /**
     * 过滤寻呼组成员(过滤掉离线和未注册的成员)
     */
    private List<GsHuntGroupMember> filterGsHuntGroupMember(List<GsHuntGroupMember> gsHuntGroupMembers) {
        // Keeps members whose Redis device state is present and contains neither the not-found
        // code nor the unavailable code, and keeps their order. A null or empty input returns null
        // rather than an empty list. A non-empty input in which every member fails returns an
        // empty list.
        if (CollectionUtils.isNotEmpty(gsHuntGroupMembers)) {
            List<GsHuntGroupMember> list = new ArrayList<>();
            try (Jedis jedis = RedisPool.getJedisResource()) {
                // The states are read from Redis database 0, where the AMI server writes them. The
                // connection is returned when the try block ends.
                jedis.select(0);
                for (GsHuntGroupMember item : gsHuntGroupMembers) {
                    String key = RedisKeyEnum.EXTENSION_STATE.getKey() + item.getMemberDeviceId();
                    String status = jedis.get(key);
                    // 寻呼组中分机如果不是离线和未注册就添加到列表中
                    if (!org.apache.commons.lang3.StringUtils.isBlank(status) && !org.apache.commons.lang3.StringUtils.containsAny(status, ExtensionStatus.DEVICE_STATE_EXTENSION_NOT_FOUND.getCode(), ExtensionStatus.DEVICE_STATE_UNAVAILABLE.getCode())) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Dials one member. The number is resolved with getOriginNumber. When the SIP user found for
     * that device id has distinctive ringing set to "1", the call goes through
     * DistinctiveRingUtils.addRingType. Otherwise it is a plain Dial with the timeout, adding
     * m(call_waiting) when isBusy is set.
     */
    private void dialService(AgiChannel channel, SqlSession session, String number, int timeout, boolean isBusy) throws AgiException {
        SipUserMapper mapper = session.getMapper(SipUserMapper.class);
        String originNumber = getOriginNumber(session, number, channel);
        // The PJSIP code is stripped from the dial string so the remaining device id can be looked
        // up as a SIP user.
        String newNumber = originNumber.replace(AgiChannelParamKeyEnum.PJSIP.getCode(), "");
        // Only the lookup uses the stripped id; the dial itself still uses the full originNumber.
        SipUserMapper.UmSipUser sipUser = mapper.getOneByDeviceId(newNumber);
        if (sipUser != null && "1".equals(sipUser.getDistinctiveRingingTone())) {
            DistinctiveRingUtils.addRingType(channel, DistinctiveRingEnum.HUNT_GROUP.getKey(), null, originNumber, timeout, isBusy);
        } else {
            channel.dial(originNumber, timeout, isBusy ? "m(call_waiting)" : "");
        }
    }
}
