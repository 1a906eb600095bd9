/*
 * Quartz job for the counted callback-on-busy feature. It scans the CALL_BACK_ON_BUSY keys in
 * Redis and drops any entry whose remaining attempt count is missing or below 1, deleting its
 * count and time keys with it. It then starts one thread per surviving entry. Each thread reads
 * the stored CallBackOnBusyVo and skips the attempt while the caller device is bridged or an
 * out-time key exists; otherwise it sets that out-time key, decrements the attempt count and
 * originates the call through call(). The caller number, taken from the second "::" segment of the
 * key, links the VO, count, time, temp and out-time keys.
 */
package com.zenvilix.asterisk.quartz.job;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.entity.CallBackOnBusyVo;
import com.zenvilix.asterisk.base.enums.DistinctiveRingEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;

import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.response.ManagerResponse;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CallBackOnBusyJob implements Job {
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        Set<String> callbackOnBusyKeys = RedisUtils.getPrefixKeyValue(RedisKeyEnum.CALL_BACK_ON_BUSY.getKey());
        // This filter has side effects: a count of "0", "abc" or "-1" (isNumeric rejects the sign)
        // deletes the callback key, its count key and its time key, while "2" keeps the entry.
        callbackOnBusyKeys = callbackOnBusyKeys.stream().filter(item -> {
        	// Keys are expected in the form prefix::callerNumber; split[1] is the caller number
        	// that all related keys share.
        	String[] split = item.split("::");
        	String callerNumber = split[1];
        	String keyNum = RedisKeyEnum.CALL_BACK_ON_BUSY_NUMBER.getKey() + callerNumber;
			String number = RedisUtils.jedisQuery(keyNum);
        	String keyTime = RedisKeyEnum.CALL_BACK_ON_BUSY_TIME.getKey() + callerNumber;
        	if(StringUtils.isBlank(number) || !StringUtils.isNumeric(number) || Integer.parseInt(number) < 1) {
        		RedisUtils.jedisDelete(item);
        		RedisUtils.jedisDelete(keyNum);
        		RedisUtils.jedisDelete(keyTime);
        		return false;
        	} else {
        		// This branch is reached only when the count parsed to 1 or more, so it always
        		// returns true.
        		return Integer.parseInt(number) > 0;
        	}
        }).collect(Collectors.toSet());
        // If nothing is left after the cleanup, there are no further Redis reads and no threads.
        if(CollectionUtils.isEmpty(callbackOnBusyKeys)) return;

        callbackOnBusyKeys.forEach(item-> {
            try {
				String[] split = item.split("::");
				String callerNumber = split[1];
				// The VO JSON is read from the CALL_BACK_ON_BUSY prefix + callerNumber; malformed
				// JSON throws JsonSyntaxException, which silently skips this entry.
				String resultJson = RedisUtils.jedisQuery(RedisKeyEnum.CALL_BACK_ON_BUSY.getKey() + callerNumber);
				CallBackOnBusyVo vo = new Gson().fromJson(resultJson, CallBackOnBusyVo.class);
				// Each entry gets its own new thread, so execute returns without waiting for any
				// call, and the order between callers is not fixed.
				new Thread(new CallRunnable(vo)).start();
			} catch (JsonSyntaxException e) {
				
			}
        });

    }

    /**
     * Runs one callback attempt for a single VO on its own thread, reaching the outer job's call
     * method through CallBackOnBusyJob.this.
     */
    class CallRunnable implements Runnable {
        
    	private CallBackOnBusyVo vo;
    	
    	CallRunnable(CallBackOnBusyVo vo) {
    		this.vo = vo;
    	}
    	
		@Override
		public void run() {
			try {
				String callerDeviceId = vo.getCallerDeviceId();
				String callerNumber = vo.getCallerNumber();
				String calleeNumber = vo.getCalleeNumber();
				boolean trunk = vo.isTrunk();
				//如果主叫在通话中，不执行遇忙回叫
                Set<String> bridgeConsoleGroups = RedisUtils.getPrefixKeyValue(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + callerDeviceId + ":");
                // A non-empty BRIDGE_CONSOLE_GROUP + callerDeviceId + ":" set means the caller is
                // in a call; the attempt is dropped without touching the count.
                if (CollectionUtils.isNotEmpty(bridgeConsoleGroups)) return;
                if(!trunk) {
                	// 如果不是外线情况下，删除redis temp key。
                	String tempKey = RedisKeyEnum.CALL_BACK_ON_BUSY_TEMP.getKey() + callerNumber;
                	// Only non-trunk entries clear their CALL_BACK_ON_BUSY_TEMP key, and they do
                	// so before the out-time check.
                	RedisUtils.jedisDelete(tempKey);
                }
				// 已存在超时key时放弃该主叫本次遇忙回叫请求，否则按配置的时长创建该key
                String outTimeKey = RedisKeyEnum.CALL_BACK_ON_BUSY_OUT_TIME.getKey() + callerNumber;
                String outTimeValue = RedisUtils.jedisQuery(outTimeKey);
                // An existing out-time key spaces the attempts apart: while it is present, later
                // runs leave this caller alone.
                if(StringUtils.isNotBlank(outTimeValue)) return;
                String keyTime = RedisKeyEnum.CALL_BACK_ON_BUSY_TIME.getKey() + callerNumber;
                String timeValue = RedisUtils.jedisQuery(keyTime);
				// The out-time key is written before the count is decremented and the call is
				// sent, so overlapping runs already see it. Its third argument is the parsed value
				// of the time key; a missing or non-numeric value makes parseInt throw
				// NumberFormatException, which ends the thread before the decrement.
				RedisUtils.jedisSaveOrUpdate(outTimeKey, callerNumber, Integer.parseInt(timeValue));
            	String keyNum = RedisKeyEnum.CALL_BACK_ON_BUSY_NUMBER.getKey() + callerNumber;
            	// Each attempt uses one unit of the count; once the count reaches 0, the next
            	// run's filter deletes the entry's keys.
            	RedisUtils.decr(keyNum);
				CallBackOnBusyJob.this.call(callerDeviceId, callerNumber, calleeNumber, trunk);
			} catch (IOException | TimeoutException e) {

			}
		}
    	
    }

	/**
	 * Builds and sends the Originate: channel Local/calleeNumber@from-exten-sip rings the callee,
	 * and once answered the dialplan continues at cbbusy + callerNumber in from-exten-ami. The
	 * trunk variable is inverted, "0" for a trunk entry and "1" otherwise. For caller 8001 and
	 * callee 8002, the channel is Local/8002@from-exten-sip and the exten is cbbusy8001.
	 */
	private ManagerResponse call(String callerDeviceId, String callerNumber, String calleeNumber, boolean trunk) throws IOException, TimeoutException {
		OriginateAction originateAction = new OriginateAction();
		originateAction.setChannel("Local" + "/" + calleeNumber +"@" + "from-exten-sip");
		originateAction.setVariable("cbBusyCaller", callerNumber);
		originateAction.setVariable("business", "cbBusy");
		originateAction.setVariable("trunk", trunk ? "0" : "1");
		originateAction.setVariable("PJSIP_HEADER(add,Alert-Info)",
			"<http://127.0.0.1/alert.wav>;info=alert-" + DistinctiveRingEnum.CBBUSY.getValue());
		originateAction.setExten("cbbusy" + callerNumber);
		originateAction.setAccount(callerDeviceId);
		originateAction.setCallerId(callerDeviceId + " <" + callerDeviceId + ">");
		originateAction.setContext("from-exten-ami");
		originateAction.setPriority(1);
		originateAction.setAsync(true);
		originateAction.setTimeout(60000l);
		ManagerConnection managerConnection = AmiConfig.getConnection();
		// Waits up to 60000 ms for the AMI reply; run ignores the returned response as well as any
		// IOException or TimeoutException.
		return managerConnection.sendAction(originateAction, 60000);
	}
    
}
