/*
 * Routes a call to the callee's several configured terminals when the route's business key marks
 * it for this handler, and otherwise passes the call down the handler chain. handle loads the
 * callee's entries and narrows the list through a chain of steps that share one InnerParam:
 * filtering by trigger type, then by live terminal state from Redis, then ordering into an
 * optional first target plus four priority levels. It then dials those groups in turn within a
 * 60-second budget. Finally it plays a prompt when the call is busy or unanswered. When the call
 * is answered, it stores the answering terminal in Redis so the next call can ring that terminal
 * first.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.base.utils.StringUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.DialLocalIgnoreEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.enums.DialedParamKeyEnum;
import com.zenvilix.asterisk.enums.SipUserOnlyServiceEnum;
import com.zenvilix.asterisk.enums.SipUserRingingEnum;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.tools.DBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用处理器，一号通
 *
 */
public class DialAppComplexOnlyServiceHandler extends DialAppHandler {

    /**
     * Working state handed from step to step for one call; each step reads and replaces
     * onlyServiceList or fills dialFirst and priority, so the steps must run in the order handle
     * calls them.
     */
    static class InnerParam {
        SipUserMapper.UmSipUser callee;
        List<UmSipUserOnlyServiceMapper.UmLocalOnlyService> onlyServiceList;
        UmSipUserOnlyServiceMapper.UmLocalOnlyService dialFirst;
        /**
         * Four slots, one per entry of prioritySeq at the same index; handleSequence fills them
         * and dialNumbers and isLast read them.
         */
        List<UmSipUserOnlyServiceMapper.UmLocalOnlyService>[] priority = new ArrayList[]{null, null, null, null};
    }

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());
    private final Gson GSON = new Gson();

    /**
     * The whole pattern is a zero-width lookahead, so find() only captures groups: for "1001@host"
     * number1 is "1001", and for "1001" the first branch fails and number2 is "1001".
     */
    private final Pattern PEER_PATTERN = Pattern.compile("(?=(?<number1>\\w+)@\\w+|(?<number2>\\w+))");


    /**
     * Ring order from the highest priority down; the array index is also the index into
     * InnerParam.priority.
     */
    private final SipUserOnlyServiceEnum[] prioritySeq = new SipUserOnlyServiceEnum[]{SipUserOnlyServiceEnum.TERMINAL_PRIORITY_HIGHEST, SipUserOnlyServiceEnum.TERMINAL_PRIORITY_HIGH, SipUserOnlyServiceEnum.TERMINAL_PRIORITY_MIDL, SipUserOnlyServiceEnum.TERMINAL_PRIORITY_LOW};

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        // Any other business key is handed unchanged to the next handler in the chain.
        if (!SipUserBusinessEnum.COMPLEX_ONLY_SERVICE.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            return getNext().handle(dialApp, request, channel);
        }

        //获取被叫用户
        if (ObjectUtils.isEmpty(dialApp.getCallee())) {
            LOGGER.error("一号通处理器，检测到被叫用户为空");
            return R.error("被叫用户为空");
        }

        InnerParam innerParam = new InnerParam();
        innerParam.callee = dialApp.getCallee();

        //查询数据库，获取匹配的一号通配置
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmSipUserOnlyServiceMapper onlyServiceMapper = session.getMapper(UmSipUserOnlyServiceMapper.class);
            //查询数据库，获取一号通配置信息
            innerParam.onlyServiceList = onlyServiceMapper.queryOnlyServiceInTimeRange(dialApp.getCallee().getDeviceId());
        }
        LOGGER.debug("一号通处理器，查询一号通配置结果：onlyServiceList=[{}]", GSON.toJson(innerParam.onlyServiceList));

        //过滤出触发类型符合配置的号码
        filterTriggerNumberType(innerParam);

        //过滤出终端状态符合配置的号码
        filterExtensionState(innerParam);

        //排序
        handleSequence(innerParam);

        //拨号
        dialNumbers(channel, innerParam);

        //记录号码
        dialFinish(channel, innerParam);

        // Success is returned whatever the dial outcome was; the outcome only affects the prompt
        // played in dialFinish.
        return R.success();
    }

    /**
     * 过滤出触发类型符合配置的号码
     */
    private void filterTriggerNumberType(InnerParam innerParam) {
        LOGGER.debug("一号通处理器，过滤出触发类型符合配置的号码：onlyServiceList=[{}]", GSON.toJson(innerParam.onlyServiceList));
        // ALL keeps every entry, and INTRA drops entries bound to outer terminals. Any other
        // value, null included, keeps only the outer-bound entries.
        if (SipUserOnlyServiceEnum.ONLY_TRIGGER_TYPE_ALL.getCode().equals(innerParam.callee.getOnlyServiceTriggerType())) {
            return;
        }
        if (SipUserOnlyServiceEnum.ONLY_TRIGGER_TYPE_INTRA.getCode().equals(innerParam.callee.getOnlyServiceTriggerType())) {
            innerParam.onlyServiceList = innerParam.onlyServiceList.stream()
                    .filter(item -> !SipUserOnlyServiceEnum.BOUND_TERMINAL_ATTRIBUTES_OUTER.getCode().equals(item.getBoundTerminalAttributes()))
                    .collect(Collectors.toList());
        } else {
            innerParam.onlyServiceList = innerParam.onlyServiceList.stream()
                    .filter(item -> SipUserOnlyServiceEnum.BOUND_TERMINAL_ATTRIBUTES_OUTER.getCode().equals(item.getBoundTerminalAttributes()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * 过滤出号码状态符合配置的号码
     */
    private void filterExtensionState(InnerParam innerParam) {
        LOGGER.debug("一号通处理器，过滤出终端状态符合配置的号码：onlyServiceList=[{}]", GSON.toJson(innerParam.onlyServiceList));
        // With mode ALL or trigger type OUTER the state check is skipped and every entry stays.
        if (SipUserOnlyServiceEnum.ONLY_PROCESS_MODE_WHEN_BUSY_ALL.getCode().equals(innerParam.callee.getOnlyServiceIncomingCall())
                || SipUserOnlyServiceEnum.ONLY_TRIGGER_TYPE_OUTER.getCode().equals(innerParam.callee.getOnlyServiceTriggerType())) {
            return;
        }
        //查询所有一号通配置的号码状态
        List<String> keys = innerParam.onlyServiceList.stream().map(item -> RedisUtils.getExtensionState(item.getTerminalNumber())).collect(Collectors.toList());
        Map<String, Object> statuses = RedisUtils.jedisQueryReturnWithKey(keys);
        LOGGER.debug("一号通处理器，查询到设备状态结果：statuses=[{}]", GSON.toJson(statuses));
        // In this mode, if any one terminal is in use, nothing is dialed at all; otherwise the
        // list is left as it is.
        if (SipUserOnlyServiceEnum.ONLY_PROCESS_MODE_WHEN_BUSY_ONLY.getCode().equals(innerParam.callee.getOnlyServiceIncomingCall())) {
            LOGGER.debug("一号通处理器，不呼叫任何终端");
            Optional<Object> busy = statuses.values().stream().filter(item -> ExtensionStatus.DEVICE_STATE_INUSE.getCode().equals(item)).findFirst();
            if (busy.isPresent()) {
                innerParam.onlyServiceList.clear();
            }
        } else if (SipUserOnlyServiceEnum.ONLY_PROCESS_MODE_WHEN_BUSY_BUSY.getCode().equals(innerParam.callee.getOnlyServiceIncomingCall())) {
            LOGGER.debug("一号通处理器，呼叫正在通话的终端");
            List<String> deviceIds = new ArrayList<>();
            for (Map.Entry<String, Object> entry : statuses.entrySet()) {
                if (ExtensionStatus.DEVICE_STATE_INUSE.getCode().equals(entry.getValue())) {
                    deviceIds.add(RedisUtils.extractAccountCode(entry.getKey()));
                }
            }
            // If no terminal is in use, the filter is skipped and all entries stay, unlike the
            // idle mode below.
            if (!CollectionUtils.isEmpty(deviceIds)) {
                innerParam.onlyServiceList = innerParam.onlyServiceList.stream()
                        .filter(item -> deviceIds.contains(item.getTerminalNumber()))
                        .collect(Collectors.toList());
            }

        } else if (SipUserOnlyServiceEnum.ONLY_PROCESS_MODE_WHEN_BUSY_IDLE.getCode().equals(innerParam.callee.getOnlyServiceIncomingCall())) {
            LOGGER.debug("一号通处理器，呼叫空闲终端");
            List<String> deviceIds = new ArrayList<>();
            for (Map.Entry<String, Object> entry : statuses.entrySet()) {
                if (ExtensionStatus.DEVICE_STATE_IDLE.getCode().equals(entry.getValue())) {
                    deviceIds.add(RedisUtils.extractAccountCode(entry.getKey()));
                }
            }
            // Applied even when deviceIds is empty, so with no idle terminal the list becomes
            // empty and nothing rings.
            innerParam.onlyServiceList = innerParam.onlyServiceList.stream()
                    .filter(item -> deviceIds.contains(item.getTerminalNumber()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * 具体处理顺序
     */
    private void handleSequence(InnerParam innerParam) {
        if (SipUserOnlyServiceEnum.ONLY_RING_POLICY_LAST_PCF.getCode().equals(innerParam.callee.getOnlyServiceRingSequence())) {
            String key = RedisUtils.genOnlyServiceKey(innerParam.callee.getDeviceId());
            // Reads the terminal that dialFinish stored after the last answered call for this
            // callee.
            String lastPcfDeviceId = RedisUtils.jedisQuery(key);
            LOGGER.debug("lastPcfDeviceId=[{}]", lastPcfDeviceId);

            //将上次接听的号码排到第一个
            if (!ObjectUtils.isEmpty(lastPcfDeviceId)) {
                Optional<UmSipUserOnlyServiceMapper.UmLocalOnlyService> obj = innerParam.onlyServiceList.stream().filter(item -> lastPcfDeviceId.equals(item.getTerminalNumber())).findFirst();
                obj.ifPresent(found -> {
                    innerParam.dialFirst = found;
                    // Removed from the list so it is not rung again inside its own priority level.
                    innerParam.onlyServiceList.remove(found);
                });
            }
        }

        //按优先级排列其他顺序
        for (int cnt = 0; cnt < prioritySeq.length; cnt++) {
            SipUserOnlyServiceEnum level = prioritySeq[cnt];
            // Entries whose priority matches none of the four codes end up in no level and are
            // never dialed.
            innerParam.priority[cnt] = innerParam.onlyServiceList.stream().filter(item -> level.getCode().equals(item.getTerminalPriority())).collect(Collectors.toList());
        }
    }

    /**
     * 执行呼叫
     */
    private void dialNumbers(AgiChannel channel, InnerParam innerParam) throws AgiException {
        int timeout = 60;
        // The interval must be a decimal integer string, or parseInt throws NumberFormatException;
        // it is the seconds each group rings before the next one is added or tried.
        int interval = Integer.parseInt(innerParam.callee.getOnlyServiceRingingInterval());

        //优先响铃最近接听过的号码
        if (!ObjectUtils.isEmpty(innerParam.dialFirst)) {
            int dialSeconds = interval;
            // isLast(-1) is true when every priority level is empty, so the first target then gets
            // the whole 60 seconds.
            if (isLast(-1, innerParam)) {
                dialSeconds = timeout;
            }
            channel.setVariable(DialLocalIgnoreEnum.IGNORE_ONLY_SERVICE.getKey(), AgiChannelParamValueEnum.YES.getCode());

            channel.dial(genDialString(innerParam.dialFirst, channel), dialSeconds, "");
            // The interval is charged to the budget even when the first target took the full
            // timeout. Example: interval 20 leaves 40 seconds for the levels.
            timeout -= interval;
        }

        LOGGER.debug("一号通处理器，执行呼叫：priority=[{}]", GSON.toJson(innerParam.priority));
        //按配置顺序响铃
        StringBuilder sb = new StringBuilder();
        int cnt = -1;
        for (List<UmSipUserOnlyServiceMapper.UmLocalOnlyService> level : innerParam.priority) {
            cnt++;
            // Levels after the budget is used up are skipped.
            if (timeout <= 0) {
                break;
            }
            //查看通话状态
            if (DialStatusEnum.ANSWER.getKey().equals(channel.getVariable(DialedParamKeyEnum.DIAL_STATUS.getKey()))) {
                return;
            }
            if (CollectionUtils.isEmpty(level)) {
                continue;
            }
            // The last non-empty level takes all remaining time. Example: timeout 60, interval 15,
            // levels 0 and 2 filled: level 0 rings 15 seconds, then 45 remain and level 2 rings 45
            // seconds.
            int dialSeconds = Math.min(timeout, interval);
            //判断是否是最后一个非空的优先级
            if (isLast(cnt, innerParam)) {
                dialSeconds = timeout;
            }

            timeout -= interval;

            LOGGER.debug("一号通处理器，执行呼叫：dialSeconds=[{}]", dialSeconds);
            //未开启持续响铃时，清除之前的呼叫号码
            if (!SipUserOnlyServiceEnum.KEEPS_RINGING_ON.getCode().equals(innerParam.callee.getOnlyServiceKeepsRinging()) && sb.length() > 0) {
                // Deletes all but the trailing "&" of the previous group; that leftover "&" is
                // then stripped by the leading-"&" check below. When keep-ringing is on, earlier
                // groups stay in sb and ring together with the new level.
                sb.delete(0, sb.length() - 1);
            }

            level.forEach(item -> sb.append(genDialString(item, channel)).append("&"));
            LOGGER.debug("一号通处理器，执行呼叫：sb=[{}]", sb);
            // Drops the trailing "&". Example: a cleared sb "&" plus "SIP/1003&" gives
            // "&SIP/1003", which becomes "SIP/1003".
            String dial = sb.substring(0, sb.length() - 1);
            if (dial.startsWith("&")) {
                dial = dial.substring(1);
            }
            //设置忽略一号通的通道变量
            channel.setVariable(DialLocalIgnoreEnum.IGNORE_ONLY_SERVICE.getL1(), AgiChannelParamValueEnum.YES.getCode());
            channel.dial(dial, dialSeconds, "");
        }
    }

    /**
     * 生成呼叫号码
     */
    private String genDialString(UmSipUserOnlyServiceMapper.UmLocalOnlyService onlyService, AgiChannel channel) {
        String number;
        // An entry without its own number falls back to its terminal number. This value is used
        // only for outer-bound entries.
        if (StringUtils.isEmpty(onlyService.getNumber())) {
            number = onlyService.getTerminalNumber();
        } else {
            number = onlyService.getNumber();
        }
        if (SipUserRingingEnum.TRIGGER_TYPE_OUTER.getCode().equals(onlyService.getBoundTerminalAttributes())) {
            return DBTools.getOuterNumber(number, channel);
        } else {
            // Inner terminals are dialed as protocol/deviceNumber, with deviceString appended as a
            // third segment when present.
            String dialStr = onlyService.getDeviceProtocol() + "/" + onlyService.getDeviceNumber();
            if (!ObjectUtils.isEmpty(onlyService.getDeviceString())) {
                dialStr = dialStr + "/" + onlyService.getDeviceString();
            }
            return dialStr;
        }
    }

    /**
     * 判断startIndex是不是最后一个非空的优先级
     */
    private boolean isLast(int startIndex, InnerParam innerParam) {
        // Index 3 is the lowest level, so nothing can follow it.
        if (startIndex == prioritySeq.length - 1) {
            return true;
        }
        // The scan starts after startIndex, so any non-empty later level makes the current one not
        // last.
        for (int cnt = startIndex + 1; cnt < prioritySeq.length; cnt++) {
            if (!CollectionUtils.isEmpty(innerParam.priority[cnt])) {
                return false;
            }
        }
        return true;
    }

    private void dialFinish(AgiChannel channel, InnerParam innerParam) throws AgiException {
        // Read once, after all dial attempts; it reflects the last Dial the channel ran.
        String dialStatus = channel.getVariable(DialedParamKeyEnum.DIAL_STATUS.getKey());

        LOGGER.debug("一号通处理器，通话结束后记录号码：dialStatus=[{}]", dialStatus);

        //忙或通道不可用
        if (DialStatusEnum.BUSY.getKey().equals(dialStatus) || DialStatusEnum.CHAN_UNAVAIL.getKey().equals(dialStatus)) {
            LOGGER.debug("一号通处理器，通话结束，播放忙音");
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NOW_BUSY_AFTER_DIAL.getCode()));
        } else if (DialStatusEnum.NO_ANSWER.getKey().equals(dialStatus)) {
            LOGGER.debug("一号通处理器，通话结束，播放无应答音");
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NO_ANSWER_AFTER_DIAL.getCode()));
        } else if (DialStatusEnum.ANSWER.getKey().equals(dialStatus)) {
            //注意：需要找到被摘机的终端，记录被摘机终端号码
            String peer = channel.getVariable(DialedParamKeyEnum.DIALED_PEER_NUMBER.getKey());
            LOGGER.debug("一号通处理器，通话结束，摘机的话机号码：peer=[{}]", peer);
            // A peer value that yields no match ends the handler with DialAppAgiException instead
            // of storing anything.
            Matcher matcher = PEER_PATTERN.matcher(peer);
            if (!matcher.find()) {
                LOGGER.error("一号通处理器，通话结束后记录号码匹配失败：peer=[{}]", peer);
                throw new DialAppAgiException("一号通处理器，通话结束后记录号码匹配失败");
            }
            // Tries number1 and then number2 and stores the first non-empty capture only.
            int peerPatternRuleNumber = 2;
            for (int cnt = 1; cnt <= peerPatternRuleNumber; cnt++) {
                String peerPatternGroupName = "number"+cnt;
                LOGGER.debug("一号通处理器，通话结束后记录号码匹配：peerPatternGroupName=[{}]", peerPatternGroupName);
                String number = matcher.group(peerPatternGroupName);
                if (!ObjectUtils.isEmpty(number)) {
                    // A known local number is replaced by its account code. The stored value is
                    // what handleSequence later compares with each entry's terminal number.
                    UmLocalNumberMapper.UmLocalNumber local = DBTools.getLocalNumberByNumber(number);
                    String key = RedisUtils.genOnlyServiceKey(innerParam.callee.getDeviceId());
                    // The last-answered record expires after 86400 seconds (one day), after which
                    // handleSequence finds no first target.
                    int onlyServiceLastAnswerExpireTime = 86400;
                    if (local != null) {
                        number = local.getAccountCode();
                    }
                    RedisUtils.jedisSaveOrUpdate(key, number, onlyServiceLastAnswerExpireTime);
                    break;
                }
            }
        }
    }

}
