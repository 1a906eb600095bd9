/*
 * Runs the forced-insertion business. When the route's business key is SIMPLE_INSERT, an internal
 * caller with operator and insertion rights joins the callee's ongoing call through Asterisk
 * ChanSpy; any other key goes to the next handler. After the entrance and rights checks, it
 * requires exactly one Redis bridge key for the callee's device and takes the call's linked id
 * from it. It then checks the other party's insertion limit. A Redis key per linked id admits only
 * one inserting extension per call at a time, and the callee's device protocol, read from the
 * database, forms the ChanSpy target.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.LocalNumber;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.LocalNumberMapper;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class DialAppForcedInsertionHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        //1、判断当前是不是属于简易插业务
        if (SipUserBusinessEnum.SIMPLE_INSERT.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("强插业务");

            // A missing entrance variable, or any value other than "exten", is refused.
            String uscaleEntrace = channel.getVariable("USCALE_ENTRACE");
            if(!StringUtils.equals(uscaleEntrace,"exten")){
                operatorFail(channel);
                return R.stop("局外分机不允许强插");
            }

            //是否开启话务员权限，是否开启强插，是否开启逾越强插
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_TELEPHONIST.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.stop("主叫号码未开通话务员权限，不允许强插");
            }

            //是否开启强插，如果  （1）如果未开通，直接提示未开通强插业务   （2）如果已经开通强插，是否开启逾越强插
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_INSERT.getCode(), dialApp.getCaller())) {
                operatorFail(channel);
                return R.stop("主叫号码未开通强插，不允许强插");
            }

            //被叫开启了强插逾越权限，那么不能允许强插
            if (UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_INSERT_LIMIT.getCode(), dialApp.getCallee())) {
                operatorFail(channel);
                return R.stop("被叫号码开启了强插逾越，不允许强插");
            }

            /*
            是不是所呼电话中的分机，如果不是怎么处理。
            1、获取当前呼叫的分机A，分机A正在通话。
            2、再获取当前通话的分机对应的号码B、C
            3、判断是否有人呼叫A进行强插，有则走逻辑，没有则提示错误
            * */
            //1、获取当前呼叫的分机A，分机A正在通话。
            String calleeDeviceId = dialApp.getCallee().getDeviceId();
            String calleeNumber = dialApp.getCallee().getNumber();
            try (Jedis jedis = RedisPool.getJedisResource()) {
                List<String> list = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + calleeDeviceId + ":*"));

                if (CollectionUtils.isEmpty(list)) {
                    operatorFail(channel);
                    return R.stop("强插号码不在通话中");
                }
                // More than one key means the device is in several bridges at once. Insertion
                // needs a single linked id, so that case is refused.
                if (list.size() != 1) {
                    operatorFail(channel);
                    return R.stop("查询到强插号码正在同时呼叫多个话机");
                }

                String bridge_console_group_key = list.get(0);
                // For a key <prefix>8001:L1 the linked id is L1.
                String linkedId = bridge_console_group_key.substring(bridge_console_group_key.lastIndexOf(":") + 1);

                //同一通话同时只允许一个分机强插
                String linkedId_key = RedisKeyEnum.FORCED_INSERT.getKey() + linkedId;
                // This is an early exit before the database lookup. The actual claim is the setnx
                // below, which is what stops two operators who both pass this check at the same
                // moment.
                if (jedis.exists(linkedId_key)) {
                    operatorFail(channel);
                    return R.stop("已有分机强插，暂不允许其他分析进行强插");
                }

                //2、判断对端是否开启强插逾越
                String backNumber = "";
                // The other party is the first bridge key for this linked id whose device id (a
                // Local leg's "@from" dropped) is not the callee's. If there is none, backNumber
                // stays "" and the limit check uses that.
                List<String> grouplist = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + "*:" + linkedId));
                for (String item : grouplist) {
                    // Strips the prefix and ':' + linked id, then everything from '@' on; for
                    // example, <prefix>8002@from:L1 gives 8002.
                    String number = item.substring(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey().length(), item.lastIndexOf(":")).split("@")[0];
                    if (!number.equals(calleeDeviceId)) {
                        backNumber = number;
                        break;
                    }
                }
                //3、是否被叫号码对端开启强插逾越
                if (UserBusinessUtils.existSimpleBusiness(SipUserBusinessEnum.SIMPLE_INSERT_LIMIT.getCode(), backNumber)) {
                    operatorFail(channel);
                    return R.stop("被叫号码对端开启了强插逾越，不允许强插");
                }

                //4、直接进行强插
                try (SqlSession session = C3P0DataSourceFactory.openSession();) {
                    LocalNumberMapper localNumberMapper = session.getMapper(LocalNumberMapper.class);
                    // The lookup uses the callee's number, not its device id, and yields the
                    // device protocol used as the ChanSpy technology.
                    LocalNumber localNumber = localNumberMapper.getLocalNumberByNumber(calleeNumber);
                    if (ObjectUtils.isEmpty(localNumber)) {
                        operatorFail(channel);
                        return R.stop("主叫号码分机异常");
                    }
                    String calleeType = localNumber.getDeviceProtocol();

                    if (StringUtils.isBlank(calleeType)) {
                        operatorFail(channel);
                        return R.stop("主叫号码分机类型错误");
                    }
                    //本地强插，直接进行本地强插即可
                    if (jedis.setnx(linkedId_key, request.getChannel()) == 0) {
                        operatorFail(channel);
                        return R.stop("已有分机强插，暂不允许其他分析进行强插");
                    }
                    try {
                        // The target is protocol/device, for example SIP/8001. exec runs while the
                        // operator stays in ChanSpy, so the Jedis connection and the claim key are
                        // held for the whole insertion.
                        channel.exec("ChanSpy", calleeType + "/" + calleeDeviceId, "bqw");
                    } finally {
                        // Deleting in finally frees the linked id whether ChanSpy returns or
                        // throws, so a failed insertion does not block later ones.
                        jedis.del(linkedId_key);
                    }
                }
                // Returns R.stop after the insertion too, so no later handler runs for this call.
                return R.stop("强插业务完成");
            }
        } else {
            // 传递给下一个处理器处理
            return this.getNext().handle(dialApp, request, channel);
        }
    }

    /**
     * Plays the operator-fail prompt; every refusal in handle calls it before returning R.stop.
     */
    private void operatorFail(AgiChannel channel) throws AgiException {
        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
    }

}
