/*
 * Starts MixMonitor recording when the caller, the callee or both have the simple auto-record
 * business, with one WAV file and one database row per recording party. Recording is skipped, and
 * the call continues, when the recording disc check reports a problem or the recording licence
 * check fails. Once recording starts, it sets the auto-record prompt flag on the channel,
 * increments the Redis count of recording channels and marks the caller channel as recording.
 * Every path ends by passing the call to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserRecording;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.MixMonitorCommand;
import com.zenvilix.asterisk.mappers.UmSipUserRecordingMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;
import com.zenvilix.asterisk.tools.VoiceMailUtils;

import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主被叫自动录音
 * 主叫或被叫开通自动录音业务时，为开通的一方开始录音
 *
 */
public class DialLocalBusinessSimpleAutoRecordHandler extends DialLocalBusinessHandler {
    private final Logger log = LoggerFactory.getLogger(getClass());

    // 自动录音文件固定前缀
    private static final String AUTO_RECORD_FILE_PREFIX = "AR_";
    // 自动录音文件默认存储路径
    private static final String AUTO_RECORD_FILE_PATH = "/datacenter/astvar/sounds/monitor/";
    // 自动录音文件后缀
    private static final String AUTO_RECORD_FILE_EXTENSION_SUFFIX = ".wav";



    @Override
    public int getPriority() {
        // 执行时机
        return 720;
    }

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        // 检查磁盘
        if (VoiceMailUtils.abnormalRecordingDisc()) {
            // A disc problem means no recording at all; the call still proceeds.
            return this.getNext().handle(dialLocalBusiness, request, agiChannel);
        }

        // 开通业务的主被叫
        boolean isOpenCallerAutoRecord = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_AUTO_RECORD.getCode(), dialLocalBusiness.getCaller());
        // Caller and callee are checked independently; when both are enabled, two recordings
        // start, callee first.
        boolean isOpenCalleeAutoRecord = UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_AUTO_RECORD.getCode(), dialLocalBusiness.getCallee());
        // 自动录音开通检查
        if (isOpenCallerAutoRecord || isOpenCalleeAutoRecord) {
            // 自动开启录音
            SqlSession sqlSession = C3P0DataSourceFactory.openSession(true);
            // The finally closes the session on every path, including the early return when the
            // licence check fails.
            try {
                // 检查是否超过总的录音限制
                boolean license = VoiceMailUtils.isLicense(agiChannel);
                if (!license) {
                    log.debug("(\u81ea\u52a8\u5f55\u97f3)\u8bed\u97f3\u4fe1\u7bb1\u7559\u8a00\u6570\u8d85\u51fa\u9650\u5236\uff0c\u4e0d\u5141\u8bb8\u5f55\u97f3\u3002");
                    // Over the limit: no recording, no flags and no counter increment.
                    return this.getNext().handle(dialLocalBusiness, request, agiChannel);
                } else {
                    // 未超过录音限制，允许录音，录音处理
                    VoiceMailUtils.setLicense(agiChannel);
                }
                UmSipUserRecordingMapper recordingMapper = sqlSession.getMapper(UmSipUserRecordingMapper.class);
                // 被叫开通录音，开始录音
                if (isOpenCalleeAutoRecord) {
                    // The owner number keys the Redis entries and the MixMonitor ID variable, so
                    // the callee's and caller's recordings do not overwrite each other.
                    record(dialLocalBusiness, dialLocalBusiness.getCallee().getNumber(), request, agiChannel, recordingMapper);
                }
                // 主叫开通录音，开始录音
                if (isOpenCallerAutoRecord) {
                    record(dialLocalBusiness, dialLocalBusiness.getCaller().getNumber(), request, agiChannel, recordingMapper);
                }
                // 设置自动录音提示音标识
                agiChannel.setVariable(AgiChannelParamKeyEnum.AUTO_RECORD_TIPS.getCode(), AgiChannelParamValueEnum.YES.getCode());
                // 当前自动录音通道数统计
                RedisUtils.incr(RedisKeyEnum.CURRENT_EXTENSION_RECORD_NUM.getKey());
                // 录音标识
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + request.getAccountCode(), AgiChannelParamValueEnum.YES.getCode());
            } finally {
                if (sqlSession != null) {
                    sqlSession.close();
                }
            }
        } else {
            return this.getNext().handle(dialLocalBusiness, request, agiChannel);
        }
        // 录音处理完成，继续执行下一处理器
        return this.getNext().handle(dialLocalBusiness, request, agiChannel);
    }

    /**
     * Starts one MixMonitor for the given owner, inserts its recording row and stores its status,
     * file name and monitor ID in Redis under keys ending with the owner number.
     */
    private void record(DialLocalBusiness dialLocalBusiness, String recordingOwnerNumber, AgiRequest request, AgiChannel agiChannel, UmSipUserRecordingMapper recordingMapper) throws AgiException {
        // 主叫号码
        String callerNumber;
        // When DialLocalBusiness has no caller, the caller number comes from the AGI request's
        // caller ID.
        if (ObjectUtils.isEmpty(dialLocalBusiness.getCaller())) {
            callerNumber = request.getCallerIdNumber();
        } else {
            callerNumber = dialLocalBusiness.getCaller().getNumber();

        }
        // 被叫号码
        String calleeNumber = dialLocalBusiness.getCallee().getNumber();

        // 生成录音、监控文件名（不带扩展名）
        String filename = newOneTouchFileName(callerNumber, calleeNumber);
        // For example /datacenter/astvar/sounds/monitor/AR_<32 hex>_<seconds>_8001_8002.wav.
        String filePath = AUTO_RECORD_FILE_PATH + filename + AUTO_RECORD_FILE_EXTENSION_SUFFIX;
        // 开始录音，MixMonitor 录音启动
        agiChannel.sendCommand(new MixMonitorCommand(filePath, "abW" + "(4)" + "i(" + RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber + ")"));
        // 保存录音记录
        String callId = RedisUtils.jedisQuery(RedisKeyEnum.CALL_ID.getKey() + request.getAccountCode());
        UmSipUserRecording newRecord = UmSipUserRecording.newRecord(callerNumber, calleeNumber, filename, filePath, request.getChannel(), recordingOwnerNumber, callId);
        recordingMapper.insert(newRecord);

        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + recordingOwnerNumber, AgiChannelParamValueEnum.YES.getCode());
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + recordingOwnerNumber, filename);
        // Reads back the variable filled by MixMonitor's i() option, so this must run after the
        // MixMonitor command.
        RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber, agiChannel.getVariable(RedisKeyEnum.MIX_MONITOR_ID.getKey() + recordingOwnerNumber));
    }

    private String newOneTouchFileName(String callerNumber, String calleeNumber) {
        // Unix time in whole seconds.
        String dateStr = Long.toString(System.currentTimeMillis() / 1000);
        // 去掉横杠的32位随机字符串
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // Produces AR_<uuid without dashes>_<seconds>_<caller>_<callee>; the random UUID keeps
        // names unique for the same pair within one second.
        return DialLocalBusinessSimpleAutoRecordHandler.AUTO_RECORD_FILE_PREFIX +
                uuid +
                "_" +
                dateStr +
                "_" +
                callerNumber +
                "_" +
                calleeNumber;
    }


}
