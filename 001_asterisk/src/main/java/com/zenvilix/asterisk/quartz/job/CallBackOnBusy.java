/*
 * Quartz job that retries busy callbacks. It loads every record stored under the simple
 * callback-on-busy business key prefix in Redis and parses each one as JSON into a UmUserCallback.
 * For each record whose caller and callee devices both lack a bridge console group key, it sends
 * an asynchronous AMI Originate that rings the callee device. A record is deleted only after
 * Asterisk answers the action with Success, so a record that failed or was skipped is picked up
 * again on the next trigger.
 */
package com.zenvilix.asterisk.quartz.job;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.entity.UmUserCallback;
import com.zenvilix.asterisk.base.enums.DistinctiveRingEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.tools.DBTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.response.ManagerResponse;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallBackOnBusy implements Job {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private static final Gson GSON = new Gson();

    private static final String CONTEXT = "from-exten-ami";

    private static final String STATE = "0";

    private static final String CONNECTOR = "::";

    /**
     * Compared against ManagerResponse.getResponse(); any other value, such as Error, leaves the
     * record in Redis for a later run.
     */
    private static final String RESPONSE = "Success";


    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        // This prefix scan returns full key names, which are then read one by one; an empty or
        // null set skips to the end with nothing sent.
        Set<String> callbackOnBusyKeys = RedisUtils.getPrefixKeyValue(RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode()));
        LOGGER.debug("redis中遇忙，遇忙回叫的key有：{}", callbackOnBusyKeys);
        List<UmUserCallback> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(callbackOnBusyKeys)) {
            callbackOnBusyKeys.forEach(key -> {
                String businessInfo = RedisUtils.jedisQuery(key);
                LOGGER.debug("遇忙回叫的主叫被叫，businessInfo：[{}]", GSON.toJson(businessInfo));
                // Gson maps the stored JSON onto the UmUserCallback fields, and every record is
                // collected before any call is placed.
                UmUserCallback umUserCallbackOnBusyRecord = GSON.fromJson(businessInfo, UmUserCallback.class);
                list.add(umUserCallbackOnBusyRecord);
            });
        }

        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(item -> {
                // A key under BRIDGE_CONSOLE_GROUP + deviceId + ":" marks that device as being in
                // a bridged call; the trailing colon keeps device 12 from matching the keys of
                // device 123.
                Set<String> callerKeys = RedisUtils.getPrefixKeyValue(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + item.getDeviceIdCaller() + ":");
                Set<String> calleeKeys = RedisUtils.getPrefixKeyValue(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + item.getDeviceIdCallee() + ":");
                // Both sets must be empty; if either party is still talking, the record is left
                // untouched and tried again on the next trigger.
                if (CollectionUtils.isEmpty(callerKeys) && CollectionUtils.isEmpty(calleeKeys)) {
                    // 主叫和被叫都不在通话组中
                    OriginateAction originateAction = new OriginateAction();
                    // The channel is the callee device's dial string from DBTools, so that device
                    // rings first; once it answers, the call continues at exten cbbusy +
                    // callerNumber in context from-exten-ami, priority 1.
                    originateAction.setChannel(DBTools.getDialNumber(item.getDeviceIdCallee()));
                    originateAction.setVariable("cbBusyCaller", (item.getCalleeNumber()));
                    originateAction.setVariable("business", "cbBusy");
                    originateAction.setVariable("PJSIP_HEADER(add,Alert-Info)",
                       "<http://127.0.0.1/alert.wav>;info=alert-" + DistinctiveRingEnum.CBBUSY.getValue());
                    originateAction.setExten("cbbusy" + (item.getCallerNumber()));
                    originateAction.setAccount(item.getDeviceIdCallee());
                    // The ringing device shows the callee number as caller ID in "number <number>"
                    // form, so 8002 gives 8002 <8002>.
                    originateAction.setCallerId(item.getCalleeNumber() + " <" + item.getCalleeNumber() + ">");
                    originateAction.setContext(CONTEXT);
                    originateAction.setPriority(1);
                    // With async origination, Asterisk replies as soon as the action is accepted;
                    // the 60000 ms timeout limits how long the channel may ring.
                    originateAction.setAsync(true);
                    originateAction.setTimeout(60000l);

                    ManagerConnection managerConnection = AmiConfig.getConnection();
                    try {
                        ManagerResponse managerResponse = managerConnection.sendAction(originateAction, 60000);
                        LOGGER.debug("managerResponse:[{}]", managerResponse);
                        // 调用成功后删除遇忙回叫记录
                        if (RESPONSE.equals(managerResponse.getResponse())) {
                            // The deleted key is the business prefix joined by "::" to the caller
                            // device id, so caller device 1001 gives prefix::1001.
                            String key = RedisUtils.getBusinessKey(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode()) + CONNECTOR + item.getDeviceIdCaller();
                            LOGGER.debug("redis-key[{}]", key);
                            RedisUtils.jedisDelete(key);
                        } else {
                            LOGGER.error("ami调用失败：[{}]", managerResponse.getMessage());
                        }
                    } catch (IOException | TimeoutException e) {
                        // On IOException or TimeoutException, only the stack trace is printed and
                        // the record stays, so the next run tries again.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
