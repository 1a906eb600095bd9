/*
 * This is the last result handler in the chain; it returns a result instead of calling getNext. It
 * plays a busy or fault prompt that matches DIALSTATUS. If the channel carries an automatic
 * switchboard value, it then runs a retry loop. A Redis counter keyed by the request's unique id
 * counts the jumps, and a loop size read from the callee prefix setup caps them. An answered call
 * clears the counter. Otherwise the channel is sent back to the switchboard with Goto until the
 * counter passes the loop size, and then the counter is deleted.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.result;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.DialResult;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 拨号结果最终处理器
 */
public class DialResultFinalResultHandler extends DialResultHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 999;
    }

    @Override
    public R handle(DialResult dialResult, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("AfterCall final handler");
        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());

        // The session is opened without an autocommit argument; it is only used for reading the
        // prefix setup.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            // BUSY and CHAN_UNAVAIL are separate checks, but one status can match only one of
            // them, so at most one prompt plays.
            if (DialStatusEnum.BUSY.getKey().equals(dialstatus)) {
                channel.sendCommand(new PlaybackCommand(10, VoiceFileEnum.G_NOW_BUSY_AFTER_DIAL.getCode()));
            }
            if (DialStatusEnum.CHAN_UNAVAIL.getKey().equals(dialstatus)) {
                channel.sendCommand(new PlaybackCommand(10, VoiceFileEnum.G_YOUR_CALL_IS_FAULT.getCode()));
            }
            // 自动梭机流程
            String automaticSwitchboard = channel.getVariable(AgiChannelParamKeyEnum.AUTOMATIC_SWITCHBOARD.getCode());
            if (StringUtils.isNotEmpty(automaticSwitchboard)) {
                // The count starts at 1 for the first retry of a call.
                int automaticNum = 1;
                // The counter is kept per channel, which stays the same across the Goto jumps.
                String automaticNumKey = RedisKeyEnum.AUTOMATIC_NUM.getKey() + "::" + request.getUniqueId();
                try (Jedis jedis = RedisPool.getJedisResource()) {
                    // An answered call ends the loop and drops the counter, so a later call on
                    // this channel starts again from 1.
                    if (DialStatusEnum.ANSWER.getKey().equals(dialstatus)) {
                        // 删除单次有效梭机总数据
                        jedis.del(automaticNumKey);
                        return R.success();
                    }
                    // 判断自动梭机总数据是否存在
                    if (jedis.exists(automaticNumKey)) {
                        // 获取当前梭机总次数
                        automaticNum = Integer.parseInt(jedis.get(automaticNumKey));
                    } else {
                        // 不存在则存入默认值
                        jedis.set(automaticNumKey, String.valueOf(automaticNum));
                    }
                    TmCalleePrefixConfigurationMapper tmCalleePrefixConfigurationMapper = session.getMapper(TmCalleePrefixConfigurationMapper.class);
                    // The switchboard value is used as the exact prefix to find the setup row.
                    TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration tmCalleePrefixConfiguration = tmCalleePrefixConfigurationMapper.queryTmCalleePrefixConfigurationByAccuratePrefix(automaticSwitchboard);
                    // Integer.parseInt throws NumberFormatException if the stored loop size is not
                    // numeric.
                    int VuLoopSize = Integer.parseInt(tmCalleePrefixConfiguration.getVuLoopSize());
                    // Example with loop size 2: on the first failure the key is missing, so it is
                    // set to 1, 2 >= 1 jumps, and the count becomes 2. On the second failure 2 >=
                    // 2 jumps, and the count becomes 3. On the third failure 3 > 2, so the key is
                    // deleted and no jump happens, which makes two retries in all.
                    if (VuLoopSize >= automaticNum) {
                        // Goto sends the channel back to priority 1 with the switchboard value as
                        // the target, which reruns the dial and this handler.
                        channel.exec("Goto", "", automaticSwitchboard, "1");
                        // The incremented count is stored after the jump is issued; the next pass
                        // reads it from Redis.
                        jedis.set(automaticNumKey, String.valueOf(++automaticNum));
                    } else {
                        // 梭机次数超标，删除所有梭机数据
                        jedis.del(automaticNumKey);
                    }
                }
            }
        }
        // This is returned for every outcome that does not end on an answered switchboard call.
        return R.success();
    }
}
