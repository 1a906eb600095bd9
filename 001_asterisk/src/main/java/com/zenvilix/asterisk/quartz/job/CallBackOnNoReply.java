/*
 * Quartz job that places no-reply callbacks. It loads every record under the simple
 * callback-on-no-reply business key prefix, parses each into a UmUserCallback and reads both
 * extensions' current states from Redis. The callee's in-use state is cached under a
 * state-before-change key, and a callback is originated only when that cached value is the in-use
 * code and both extensions now read "0". The Originate rings the caller's device and then runs
 * exten cbnoreply + callee number; on a Success reply the record and the cached callee state are
 * deleted, otherwise both stay for the next run.
 */
package com.zenvilix.asterisk.quartz.job;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.entity.UmUserCallback;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.tools.DBTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.response.ManagerResponse;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallBackOnNoReply implements Job {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private static final Gson GSON = new Gson();

    private static final String CONTEXT = "from-exten-ami";

    /**
     * The idle state value; the caller must report exactly this string and the callee must report
     * the same.
     */
    private static final String STATE = "0";

    private static final String CONNECTOR = "::";

    private static final String RESPONSE = "Success";

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        // This prefix scan returns full key names; an empty or null set leaves the list empty and
        // ends the run.
        Set<String> callbackOnNoReplyKeys = RedisUtils.getPrefixKeyValue(RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode()));
        LOGGER.debug("redis中无应答回呼，无应答回呼的key有：{}", callbackOnNoReplyKeys);
        List<UmUserCallback> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(callbackOnNoReplyKeys)) {
            callbackOnNoReplyKeys.forEach(key -> {
                String businessInfo = RedisUtils.jedisQuery(key);
                LOGGER.debug("无应答回呼的主叫被叫，businessInfo：[{}]", GSON.toJson(businessInfo));
                UmUserCallback umUserCallbackOnBusyRecord = GSON.fromJson(businessInfo, UmUserCallback.class);
                list.add(umUserCallbackOnBusyRecord);
            });
        }

        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(item -> {
                // 获取主叫被叫的当前状态
                String callerState = RedisUtils.jedisQuery(RedisUtils.getExtensionState(item.getDeviceIdCaller()));
                String calleeState = RedisUtils.jedisQuery(RedisUtils.getExtensionState(item.getDeviceIdCallee()));

                /** 1.如果被叫当前是通话中，缓存该状态
                 *  2.判断被叫之前缓存的状态是不是通话中
                 *  3.判断主叫被叫当前的状态不为空
                 *  4.判断当前主叫被叫的状态一致且是空闲
                 */
                if (ExtensionStatus.DEVICE_STATE_INUSE.getCode().equals(calleeState)) {
                    // Caches the in-use state so that a later run still knows the callee was busy
                    // after its state has changed; only the success branch below deletes a
                    // state-before-change key.
                    RedisUtils.jedisSaveOrUpdate(RedisUtils.getStateBeforeChange(item.getDeviceIdCallee()), calleeState);
                }
                // All parts must hold: the cached callee state equals the in-use code, both
                // current states are non-empty, the caller reads "0" and the callee reads the
                // same. For example, cached in-use, caller "0" and callee "0" start the callback,
                // while a callee still in use or a null caller state keeps it waiting. The cached
                // state is queried twice, once for emptiness and once for the comparison.
                if (!ObjectUtils.isEmpty(RedisUtils.jedisQuery(RedisUtils.getStateBeforeChange(item.getDeviceIdCallee()))) &&
                        RedisUtils.jedisQuery(RedisUtils.getStateBeforeChange(item.getDeviceIdCallee())).equals(ExtensionStatus.DEVICE_STATE_INUSE.getCode()) &&
                            !ObjectUtils.isEmpty(callerState) && !ObjectUtils.isEmpty(calleeState) && STATE.equals(callerState) && callerState.equals(calleeState)) {
                    //主叫空闲：开始回呼
                    OriginateAction originateAction = new OriginateAction();
                    // Unlike in the busy job, the dial string here belongs to the caller device,
                    // so the caller's phone rings first and the dialplan then runs cbnoreply +
                    // calleeNumber.
                    originateAction.setChannel(DBTools.getDialNumber(item.getDeviceIdCaller()));
                    originateAction.setVariable("cbNoReplyCaller", (item.getCallerNumber()));
                    originateAction.setVariable("business", "cbNoReply");
                    originateAction.setExten("cbnoreply" + (item.getCalleeNumber()));
                    originateAction.setAccount(item.getDeviceIdCaller());
                    // The ringing caller sees the callee's number as caller ID, for example 8002
                    // <8002>.
                    originateAction.setCallerId((item.getCalleeNumber()) + " <" + (item.getCalleeNumber()) + ">");
                    originateAction.setContext(CONTEXT);
                    originateAction.setPriority(1);
                    // With async, a Success reply means Asterisk accepted the originate, not that
                    // anyone answered; the phone may ring for up to 60000 ms.
                    originateAction.setAsync(true);
                    originateAction.setTimeout(60000l);
                    ManagerConnection managerConnection = AmiConfig.getConnection();
                    try {
                        ManagerResponse managerResponse = managerConnection.sendAction(originateAction, 60000);
                        LOGGER.debug("managerResponse:[{}]", managerResponse);
                        if (RESPONSE.equals(managerResponse.getResponse())) {

                            // Builds the record key as prefix + "::" + caller device id; the next
                            // statements delete it along with the key "stateBeforeChange::" +
                            // callee device id, so a new callback for this callee must first see
                            // the callee in use again.
                            String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_NO_REPLY.getCode()) + CONNECTOR + item.getDeviceIdCaller();
                            LOGGER.debug("redis-key[{}]", key);
                            //删除redis无应答回呼的key
                            RedisUtils.jedisDelete(key);
                            //删除被叫之前的状态
                            RedisUtils.jedisDelete("stateBeforeChange" + "::" + item.getDeviceIdCallee());
                        } else {
                            // A non-Success reply logs the AMI message and keeps both the record
                            // and the cached state for a retry.
                            LOGGER.error("ami调用失败：[{}]", managerResponse.getMessage());
                        }
                    } catch (IOException | TimeoutException e) {
                        // I/O or timeout failures also keep both keys; only the stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
