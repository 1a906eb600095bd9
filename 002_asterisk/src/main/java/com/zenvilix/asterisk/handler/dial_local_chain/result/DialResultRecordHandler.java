/*
 * At the end of a dial, this stops any running MixMonitor recording for the caller and the callee,
 * then updates both recording rows with the file paths held in Redis. It then clears the Redis
 * keys that tracked those recordings and hands control to the next handler. Most Redis keys are a
 * fixed prefix followed by the phone number; the caller channel record status key uses the
 * request's account code instead. The channel's DIALSTATUS decides whether the recording files are
 * marked for deletion.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.exten_command.StopMixMonitorCommand;
import com.zenvilix.asterisk.mappers.UmSipUserRecordingMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 主叫呼叫的监听任务是否在运行，是则停止监听
 * 被叫呼叫的监听任务是否在运行，是则停止监听
 * 从redis中读取录音文件的路径
 * <p>
 * 1. 判断主叫录音状态，若开启录音，停止主叫的录音任务
 * 2. 判断被叫录音状态，若开启录音，停止被叫的录音任务
 * 3. 更新录音时长，根据拨打状态，确定是否删除录音文件
 * 4. 删除主叫和被叫的录音相关key
 */
public class DialResultRecordHandler extends DialResultHandler {

    @Override
    public R handle(DialResult dialResult,
                           AgiRequest req,
                           AgiChannel cha)
            throws AgiException {
        String callerNumber = ChannelUtils.getOriginalCallerNum(cha);
        String calleeNumber = dialResult.getCallee().getNumber();

        // The status is compared to the YES code, so a missing key or any other value leaves the
        // recording running. The stop command uses the monitor ID stored under the same number.
        if (AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + callerNumber))) {
            cha.sendCommand(new StopMixMonitorCommand(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + callerNumber)));
        }
        if (AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + calleeNumber))) {
            cha.sendCommand(new StopMixMonitorCommand(RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_ID.getKey() + calleeNumber)));
        }

        /** 判断拨号结果状态，确定是否删除录音文件 */
        String dialstatus = cha.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
        // Only an answered dial keeps the files. A null DIALSTATUS, or any value other than the
        // ANSWER key, leaves deleteFile true.
        boolean deleteFile = true;
        if (DialStatusEnum.ANSWER.getKey().equals(dialstatus)) {
            deleteFile = false;
        }
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // Both updates read the MIX_MONITOR_FILE keys, so they must run before those keys are
            // deleted further down.
            UmSipUserRecordingMapper mapper = session.getMapper(UmSipUserRecordingMapper.class);
            //主叫
            mapper.updateRecordingTime(callerNumber,
                    RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + callerNumber), deleteFile);
            //被叫
            mapper.updateRecordingTime(calleeNumber,
                    RedisUtils.jedisQuery(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + calleeNumber), deleteFile);
        }
        /** 主叫录音状态 删除录音相关key */
        if (AgiChannelParamValueEnum.YES.getCode().equals(RedisUtils.jedisQuery(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + req.getAccountCode()))) {
            // The status key is deleted in the same branch that decrements the counter. A second
            // pass for the same account therefore finds no YES and does not decrement again.
            RedisUtils.jedisDelete(RedisKeyEnum.CALLER_CHANNEL_RECORD_STATUS.getKey() + req.getAccountCode());
            RedisUtils.decr(RedisKeyEnum.CURRENT_EXTENSION_RECORD_NUM.getKey());
        }
        // All six per-number monitor keys are removed whether or not a recording was actually
        // stopped above.
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + callerNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_STATUS.getKey() + calleeNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + callerNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_FILE.getKey() + calleeNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_ID.getKey() + callerNumber);
        RedisUtils.jedisDelete(RedisKeyEnum.MIX_MONITOR_ID.getKey() + calleeNumber);
        // This handler returns whatever result the rest of the chain produces.
        return getNext().handle(dialResult, req, cha);
    }


    @Override
    public int getPriority() {
        // The chain builder sorts ascending, so this value places the handler before any handler
        // with a higher number.
        return 100;
    }
}
