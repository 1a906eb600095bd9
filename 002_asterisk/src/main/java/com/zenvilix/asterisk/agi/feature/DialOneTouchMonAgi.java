/*
 * Toggles on-demand call recording for the SIP user on the requesting PJSIP channel, so each run
 * either stops a recording in progress or starts or resumes one. State shared between runs lives
 * in Redis. The recording status, file name and MixMonitor ID are keyed by the user's number. The
 * licence flag, auto-record channel and call ID are keyed by the request's account code. Starting
 * plays a start prompt, launches MixMonitor in append mode and, only for a fresh file name,
 * inserts a recording row. Stopping sends StopMixMonitor over AGI, also over AMI when an
 * auto-record channel is stored, plays an end prompt and sets the status to NO.
 */
package com.zenvilix.asterisk.agi.feature;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.UmSipUserRecording;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.MixMonitorCommand;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.exten_command.StopMixMonitorCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmSipUserRecordingMapper;
import com.zenvilix.asterisk.tools.AmiUtils;
import com.zenvilix.asterisk.tools.UserBusinessUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import java.io.IOException;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.StopMixMonitorAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 录音
 */
public class DialOneTouchMonAgi extends BaseAgiScript {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private static final String ONE_TOUCH_FILE_PREFIX = "OT_";  // 一键录音文件前缀
    /**
     * Directory for on-demand recordings; it is joined with the file name and the .wav suffix to
     * form the MixMonitor target path.
     */
    private static final String ONE_TOUCH_FILE_PATH = "/datacenter/astvar/sounds/monitor/";
    private static final String ONE_TOUCH_FILE_EXTENSION_SUFFIX = ".wav";


    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        // When VoiceMailUtils.abnormalRecordingDisc() returns true, the script exits before
        // touching the database or the channel.
        if(VoiceMailUtils.abnormalRecordingDisc())
            return;

        try {
            // One session serves both the device lookups and the recording insert further down,
            // and it closes when the block exits, including on the early returns.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);

                String requestChannel = request.getChannel();

                // Without a channel name no device can be resolved, so nothing is toggled.
                if (StringUtils.isBlank(requestChannel)){
                    return;
                }

                String deviceId = null;
                // Only PJSIP channels yield a device id: every occurrence of the PJSIP code is
                // removed and the text before the first '-' is kept, so <code>1001-0000002a gives
                // 1001. Other channel types pass a null deviceId to the lookup.
                if (requestChannel.startsWith(AgiChannelParamKeyEnum.PJSIP.getCode()))
                    deviceId = requestChannel.replace(AgiChannelParamKeyEnum.PJSIP.getCode(), "").split("-")[0];

                SipUserMapper.UmSipUser umSipUser = sipUserMapper.getOneByDeviceId2(deviceId);

                // 当前用户开启按需录音业务才处理
                boolean bool = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RECORD_ON_DEMAND.getCode(),umSipUser);
                // Users without the on-demand record business enabled get no prompt and no state
                // change.
                if (bool){
                    boolean nextStep = true;   // 为true时开始录音，为false时已停止录音
                    String ON_DEMAND_FILE_NAME = null;  // 按需文件

                    // The user's number keys all per-user Redis state below, so a start and a
                    // later stop find the same status, file and ID entries.
                    String channelNumber = umSipUser.getNumber();

                    String calleeNumber;
                    String callerNumber = null;
                    String accountCode = request.getExtension();
                    // An empty dialled extension means this user received the call. The caller is
                    // resolved by treating the request's account code as a device id, then from
                    // CONNECTEDLINE_NUM, and finally defaults to 'unknown', which then appears in
                    // the file name and the record.
                    if (StringUtils.isBlank(accountCode)) {
                        // 无被叫分机号：当前用户是被叫，查找主叫号码
                        SipUserMapper.UmSipUser callerAll = sipUserMapper.getOneByDeviceId2(request.getAccountCode());
                        if(ObjectUtils.isNotEmpty(callerAll)) {
                            callerNumber = callerAll.getNumber();
                        }

                        if (StringUtils.isBlank(callerNumber))
                            callerNumber = channel.getVariable(AgiChannelParamKeyEnum.CONNECTEDLINE_NUM.getCode());

                        if (StringUtils.isBlank(callerNumber))
                            callerNumber = "unknown";

                        calleeNumber = channelNumber;
                    }else {
                        // On the outgoing side this user is the caller and the dialled extension
                        // is the callee.
                        callerNumber = channelNumber;
                        calleeNumber = accountCode;
                    }

                    // 查询是否在录音
                    String record_status = RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + channelNumber);
                    // 新录音文件名或继续录
                    String ON_DEMAND_FILE = RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + channelNumber) == null ?
                            newOneTouchFileName(callerNumber,calleeNumber) : RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + channelNumber);
                    // Any non-blank status other than NO counts as recording, so a missing key, as
                    // on first use, leads to a start.
                    if ( !StringUtils.isBlank(record_status) &&  !AgiChannelParamValueEnum.NO.getCode().equals(record_status)) {
                        nextStep = false;

                        // An auto-record channel stored for the account code means a second
                        // MixMonitor must be stopped through AMI as well.
                        String channelTmp = RedisUtils.jedisQuery(RedisKeyEnum.CALLER_AUTO_RECORD_CHANNEL.getKey() + request.getAccountCode());
                        if (StringUtils.isNotBlank(channelTmp)){
                            // 拨打者有自动录音通道时，一同停止该通道上的录音
                            StopMixMonitorAction stopMixMonitorAction = new StopMixMonitorAction();

                            // The same stored MixMonitor ID is used to stop both the AMI-targeted
                            // auto-record channel and, via AGI, the current channel.
                            stopMixMonitorAction.setMixMonitorId( RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + channelNumber));
                            stopMixMonitorAction.setChannel(channelTmp);
                            // 停止录音
                            AmiUtils.sendAction(stopMixMonitorAction);
                            channel.sendCommand(new StopMixMonitorCommand(RedisUtils
                                    .jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + channelNumber)));

                            // 播放停止录音通知
                            PlaybackCommand pbc1 = new PlaybackCommand(1, VoiceFileEnum.S_RECORDING_END.getCode());
                            pbc1.setOptions("noanswer");
                            channel.sendCommand(pbc1);
                            // 设置停止录音标识
                            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + channelNumber,
                                    AgiChannelParamValueEnum.NO.getCode());

                            // When the account code is this user's own device id, the auto-record
                            // channel entry is kept.
                            if (!umSipUser.getDeviceId().equals(request.getAccountCode())){
                                // 账户码不是当前用户时，删除拨打者的自动录音通道
                                RedisUtils.jedisDelete(RedisKeyEnum.CALLER_AUTO_RECORD_CHANNEL.getKey() + request.getAccountCode());
                            }

                        }else {

                            // Stopping leaves MIX_MONITOR_FILE in place, so the next start reuses
                            // the same file name, and MixMonitor's append option continues the
                            // same .wav.
                            channel.sendCommand(new StopMixMonitorCommand(RedisUtils
                                    .jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + channelNumber)));

                            // 播放停止录音通知
                            PlaybackCommand pbc1 = new PlaybackCommand(1, VoiceFileEnum.S_RECORDING_END.getCode());
                            pbc1.setOptions("noanswer");
                            channel.sendCommand(pbc1);

                            // 设置停止录音标识
                            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + channelNumber,
                                    AgiChannelParamValueEnum.NO.getCode());
                        }

                    }

                    if (nextStep){
                        // The quota is checked and counted once per account code. After this
                        // status key is YES, later restarts skip isLicense, setLicense and the
                        // global counter increment.
                        if (!AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode()))) {
                            if (!VoiceMailUtils.isLicense(channel)) {
                                log.debug("(按需录音)语音信箱留言数超出限制，不允许录音。");
                                // Exiting here saves no status, file or ID, so no recording
                                // starts.
                                return;
                            }

                            //留言数+1
                            VoiceMailUtils.setLicense(channel);
                            RedisUtils.incr(RedisKeyEnum.CURRENT_EXTENSION_RECORD_NUM.getKey());

                            RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode(),
                                    AgiChannelParamValueEnum.YES.getCode());
                        }

                        ON_DEMAND_FILE_NAME = ONE_TOUCH_FILE_PATH + ON_DEMAND_FILE + ONE_TOUCH_FILE_EXTENSION_SUFFIX;

                        // The start prompt is played before MixMonitor is launched, so recording
                        // begins only after the playback command returns.
                        PlaybackCommand pbc1 = new PlaybackCommand(1, VoiceFileEnum.S_RECORDING_START.getCode());
                        pbc1.setOptions("noanswer");
                        channel.sendCommand(pbc1);

                        // MixMonitor options: a appends to an existing file, b records only while
                        // bridged, W(4) raises both directions' volume by 4, and i(...) stores the
                        // monitor ID in a channel variable named by the MIX_MONITOR_ID key plus
                        // the user's number.
                        channel.sendCommand(new MixMonitorCommand(ON_DEMAND_FILE_NAME ,"abW(" + (4) + ")i("
                                + RedisKeyEnum.MIX_MONITOR_ID.getKey()
                                + channelNumber + ")"));


                        // This check runs before the file key is saved below, so a recording row
                        // is inserted only for a fresh file name and not when a recording resumes
                        // after a stop.
                        if (StringUtils.isBlank(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + channelNumber))) {
                            // 添加一条录音记录
                            String callerTmp = RedisUtils.jedisQuery(RedisKeyEnum.CALL_ID.getKey() + request.getAccountCode());
                            // callTmp-style lookup: callerTmp holds the call ID stored under the
                            // request's account code and is passed to newRecord with the file name
                            // and full path.
                            UmSipUserRecording sipUserRecording = UmSipUserRecording.newRecord(callerNumber, calleeNumber, ON_DEMAND_FILE, ON_DEMAND_FILE_NAME, requestChannel, channelNumber, callerTmp);
                            UmSipUserRecordingMapper umSipUserRecordingMapper = session.getMapper(UmSipUserRecordingMapper.class);
                            umSipUserRecordingMapper.insert(sipUserRecording);
                        }

                        // 设置开始录音标识
                        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + channelNumber,
                                AgiChannelParamValueEnum.YES.getCode());

                        // Persisting the file name is what lets a later start resume into the same
                        // file.
                        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + channelNumber,
                                ON_DEMAND_FILE);

                        // redis记录录音ID
                        String mix_monitor_id = channel.getVariable(RedisKeyEnum.MIX_MONITOR_ID.getKey() + channelNumber);
                        // The ID is read after MixMonitor has run, because its i() option fills
                        // this variable; the stop branch later passes the stored value to
                        // StopMixMonitor.
                        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_ID.getKey() + channelNumber,
                                mix_monitor_id);
                    }

                }
            }

        }catch (TimeoutException | IOException e){
            // Only AMI timeout and I/O failures are caught and logged; AgiException and other
            // exceptions propagate out of service.
            log.error("ami异常",e);
        }
    }


    /**
     * 拼接文件名
     * @param callerTmp 主叫[　分机号　外部号码
     * @param calleeTmp 被叫[　分机号　外部号码
     * @return 录音文件名
     */
    private String newOneTouchFileName(String callerTmp,String calleeTmp){
        // Seconds since the epoch, so two names made in the same second differ only by the UUID.
        String time = Long.toString(System.currentTimeMillis()/1000);
        // Yields OT_ plus 32 hex characters, then _seconds_caller_callee, for example
        // OT_<uuid>_<seconds>_1001_1002; a caller of 'unknown' appears verbatim.
        return ONE_TOUCH_FILE_PREFIX + UUID.randomUUID().toString().replace("-","") +
                "_" + time + "_" + callerTmp + "_" + calleeTmp;
    }

}
