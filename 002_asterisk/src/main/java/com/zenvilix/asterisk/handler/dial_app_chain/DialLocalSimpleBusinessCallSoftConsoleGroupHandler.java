/*
 * Routes a call that targets a soft-console group, and hands every other call to the next handler
 * in the chain. The dialled extension is looked up as a prefix to find the group. The group's
 * policies and its member list are then loaded. Each member's extension state is read from Redis,
 * and the group's queue rows are checked for pause flags. The result is one outcome: play a
 * prompt, queue the call, jump to the switchboard number, or dial the night-service number. One
 * database session, opened per call, is passed into the private helpers and used inside it.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.GsSoftConsoleGroupEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.GsSoftConsoleGroup;
import com.zenvilix.asterisk.entity.QueueMembers;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.CalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.mappers.GsSoftConsoleGroupMapper;
import com.zenvilix.asterisk.mappers.GsSoftConsoleGroupMemberMapper;
import com.zenvilix.asterisk.mappers.QueueMembersMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.tools.TimeUtils;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 本地分机 本地分机，座席组
 */
public class DialLocalSimpleBusinessCallSoftConsoleGroupHandler extends DialAppHandler {

    /**
     * Per-instance logger named after the runtime class.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    
    private static final Gson GSON = new Gson();
    
    /**
     * Prefix for queue names, so group "801" maps to queue "consoleGroup:801". The channel.queue
     * calls below write the same text as a literal, so both must change together.
     */
    private static final java.lang.String CONSOLE_GROUP = "consoleGroup:";
    
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
    	// Only this business key is handled here; every other key falls through to the next
    	// handler.
    	if (SipUserBusinessEnum.CALL_SOFT_CONSOLE_GROUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
    		// A missing extension stops the chain with R.stop instead of passing the call on.
    		if (ObjectUtils.isEmpty(request.getExtension())) {
    			LOGGER.debug("系统未获取到被叫号码或字冠");
    			return R.stop("系统未获取到被叫号码或字冠");
    		}
    		
    		// try-with-resources closes the session on every return inside the block, including
    		// returns after the helpers used it.
    		try (SqlSession session = C3P0DataSourceFactory.openSession(true);){
    			CalleePrefixConfigurationMapper calleePrefixConfigurationMapper = session.getMapper(CalleePrefixConfigurationMapper.class);
        		// The dialled extension itself is the prefix key, so the group number comes
        		// entirely from the callee prefix configuration.
        		String consoleGroup = calleePrefixConfigurationMapper.queryConsoleGroupByPrefix(request.getExtension());
        		LOGGER.debug("根据被叫字冠查询到的话务台组号为:[{}]", consoleGroup);
        		//获取话务台组相关信息
        		GsSoftConsoleGroupMapper gsSoftConsoleGroupMapper = session.getMapper(GsSoftConsoleGroupMapper.class);
        		GsSoftConsoleGroup gsSoftConsoleGroup = gsSoftConsoleGroupMapper.queryGsSoftConsoleGroupByGroupNumber(consoleGroup);

        		String nightServiceNumber = gsSoftConsoleGroup.getNightServiceNumber();
        		String switchboardNumber = gsSoftConsoleGroup.getSwitchboardNumber();
        		int queueWaitingTime = gsSoftConsoleGroup.getQueueWaitingTime();
        		String busyPolicy = gsSoftConsoleGroup.getBusyPolicy();
        		String offlinePolicy = gsSoftConsoleGroup.getOfflinePolicy();
        		String allQuitPolicy = gsSoftConsoleGroup.getAllQuitPolicy();
        		//判断话务组成员当前状态 (排除暂停) 忙 离线 置闲
        		GsSoftConsoleGroupMemberMapper gsSoftConsoleGroupMemberMapper = session.getMapper(GsSoftConsoleGroupMemberMapper.class);
        		// A null or empty member list skips the state checks and applies the all-quit
        		// policy in the outer else branch.
        		List<String> memberNumberList = gsSoftConsoleGroupMemberMapper.queryGsSoftConsoleGroupMemberByGroupNumber(consoleGroup);
        		if (memberNumberList != null && memberNumberList.size() > 0) {
        			//应该设置三个变量 忙策略 离线策略 空闲 遍历  忙策略优先  忙>离线>空闲 按此优先级
        			// Extension states are kept under each member's account code (device id).
        			UmLocalNumberMapper umLocalNumberMapper = session.getMapper(UmLocalNumberMapper.class);
        			// Busy is tested first and wins over offline; if neither flag is set, the
        			// pause check alone decides between a prompt and queueing.
        			boolean isbusyPolicy=false;
        			boolean isofflinePolicy=false;
                    boolean isWork = true;
        			// isbusyPolicy ends true only if every member is InUse or Busy. Members in
        			// InUse, Busy gives true. Members in InUse, Idle reset it to false and stop
        			// the loop. A member with no local-number record also forces false.
        			for (String memberNumber : memberNumberList) {
        				//逐个判断成员号码Redis 状态 忙(包括 InUse Busy) 直接应用忙策略   (全部忙)
        				UmLocalNumberMapper.UmLocalNumber localNumber = umLocalNumberMapper.getLocalNumberByNumber(memberNumber);
        				if (localNumber == null) {
        					isbusyPolicy=false;
        					break;
        				}
        				String state = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey() + localNumber.getAccountCode());
        				if (state.equals(ExtensionStatus.DEVICE_STATE_INUSE.getCode())
        					|| state.equals(ExtensionStatus.DEVICE_STATE_BUSY.getCode())) {
        					isbusyPolicy=true;
        				}else{
        					isbusyPolicy=false;
        					break;
        				}
        			}
        			// Same all-or-nothing test for the Unavailable state. One reachable member, or
        			// one without a record, leaves isofflinePolicy false.
        			for (String memberNumber : memberNumberList) {
        				//逐个判断成员号码Redis 状态 (离线)  应用离线策略 (全部离线)
        				UmLocalNumberMapper.UmLocalNumber localNumber = umLocalNumberMapper.getLocalNumberByNumber(memberNumber);
        				if (localNumber == null) {
        					isofflinePolicy=false;
        					break;
        				}
        				String state = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey() + localNumber.getAccountCode());
        				if (state.equals(ExtensionStatus.DEVICE_STATE_UNAVAILABLE.getCode())) {
        					isofflinePolicy=true;
        				} else {
        					isofflinePolicy=false;
        					break;
                        }
        			}

                    // isWork stays true only while every queue member is paused
                    QueueMembersMapper queueMembersMapper = session.getMapper(QueueMembersMapper.class);
                    // Selects the queue-member rows whose queue name is the prefix plus the group
                    // number, the same queue the call is later sent to.
                    LambdaQueryWrapper<QueueMembers> queueMembersLambdaQueryWrapper = new LambdaQueryWrapper<>();
                    queueMembersLambdaQueryWrapper.eq(QueueMembers::getQueueName, CONSOLE_GROUP + consoleGroup);
                    List<QueueMembers> queueMembersList = queueMembersMapper.selectList(queueMembersLambdaQueryWrapper);
                    // The first row with paused == 0 clears isWork. With no rows at all, isWork
                    // stays true and the group is treated as resting.
                    for (QueueMembers queueMembers : queueMembersList) {
                        if(queueMembers.getPaused() == 0) {
                            isWork = false;
                            break;
                        }
                    }

        			if(isbusyPolicy){
        				//执行忙策略
        				if (GsSoftConsoleGroupEnum.BUSY_POLICY_NO_SPECIAL.getCode().equals(busyPolicy)) {
                            // This is the no-special busy policy. If every member is paused, the
                            // caller hears the not-in-service prompt. Otherwise the caller hears
                            // the busy-retry prompt, and the handler returns with the call
                            // released.
                            if (isWork) {
                                //播放 不在服务区
                                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode()));
                                return R.success("正在休息");
                            } else {
                                //播放 已忙请重试
                                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NOW_BUSY_AFTER_DIAL.getCode()));
                                return R.success("直接释放");
                            }
        				}else if (GsSoftConsoleGroupEnum.BUSY_POLICY_VUDN.getCode().equals(busyPolicy)) {
        					// The VUDN and night-number branches do not return here; the call
        					// ends with success after the policy ran.
        					policyVudn(channel, session, switchboardNumber);
        				}else if (GsSoftConsoleGroupEnum.BUSY_POLICY_NIGHT_NUMBER.getCode().equals(busyPolicy)) {
        					policyNightNumber(channel, session, nightServiceNumber);
        				}else if (GsSoftConsoleGroupEnum.BUSY_POLICY_QUEUE.getCode().equals(busyPolicy)) {
        					// The Queue argument is the queue name, options "tr", two empty
        					// fields, then the waiting time. Group "801" with 30 gives
        					// "consoleGroup:801,tr,,,30".
        					channel.queue("consoleGroup:"+consoleGroup+",tr,,,"+queueWaitingTime);
        					return R.success();
        				}else if (GsSoftConsoleGroupEnum.BUSY_POLICY_QUEUE_THEN_VUDN.getCode().equals(busyPolicy)) {
        					// Queue returns only when the caller leaves the queue. Only after that
        					// is the transfer key checked.
        					channel.queue("consoleGroup:"+consoleGroup+",tr,,,"+queueWaitingTime);
        					
        					// The pooled Jedis connection is returned when this block closes. The
        					// key is ATXFER plus the caller's account code.
        					try (Jedis jedis = RedisPool.getJedisResource();){
        						Boolean hasKey = jedis.exists(
    		        					RedisKeyEnum.ATXFER.getKey()+request.getAccountCode()
    		        					);
            					// A missing transfer key sends the call on to the switchboard
            					// number. When the key is present, the handler just returns
            					// success.
            					if (!hasKey) {
            						policyVudn(channel, session, switchboardNumber);
        						}
							}
        					
        					return R.success();
        				}
        			} else if (isofflinePolicy) {
        				//执行离线策略
        				if (GsSoftConsoleGroupEnum.OFFLINE_POLICY_NO_SPECIAL.getCode().equals(offlinePolicy)) {
        					//客户当前不方便通话
        					channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREACHABLE_CALLING_LATER.getCode()));
        					// Unlike the busy prompt branches, this prompt does not end the
        					// handling: the call then continues down the handler chain.
        					return getNext().handle(dialApp, request, channel);
        				}else if (GsSoftConsoleGroupEnum.OFFLINE_POLICY_VUDN.getCode().equals(offlinePolicy)) {
        					policyVudn(channel, session, switchboardNumber);
        				}else if (GsSoftConsoleGroupEnum.OFFLINE_POLICY_NIGHT_NUMBER.getCode().equals(offlinePolicy)) {
        					policyNightNumber(channel, session, nightServiceNumber);
        				}
                    } else {
                        // This is the mixed-state case, where members are neither all busy nor all
                        // offline. The caller gets the resting prompt only when no queue member is
                        // unpaused; otherwise the call queues.
                        if (isWork) {
                            //播放 不在服务区
                            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode()));
                            return R.success("正在休息");
                        } else {
                            channel.queue("consoleGroup:"+consoleGroup+",tr,,,"+queueWaitingTime);
                            return R.success();
                        }
                    }
        		}else {
        			//话务组成员全部为空, 执行全部置闲策略  未考虑执行全部置闲策略后  如果策略为排队则无效果  暂不处理
        			if (GsSoftConsoleGroupEnum.ALL_QUIT_POLICY_NO_SPECIAL.getCode().equals(allQuitPolicy)) {
    					//客户当前不方便通话
    					channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_UNREACHABLE_CALLING_LATER.getCode()));
    					// The no-special all-quit policy plays the not-convenient prompt and
    					// returns with the call released.
    					return R.success("直接释放");
    				}else if (GsSoftConsoleGroupEnum.ALL_QUIT_POLICY_VUDN.getCode().equals(allQuitPolicy)) {
    					policyVudn(channel, session, switchboardNumber);
    				}else if (GsSoftConsoleGroupEnum.ALL_QUIT_POLICY_NIGHT_NUMBER.getCode().equals(allQuitPolicy)) {
    					policyNightNumber(channel, session, nightServiceNumber);
    				}
        		}
    		}
    		// Reached by the VUDN and night-number branches, and also when a policy code matches
    		// none of the listed constants.
    		return R.success("话务台组业务完成");
    	}
        
        // Any other business key is passed unchanged to the next handler.
        return getNext().handle(dialApp, request, channel);
    }

	/**
	 * Runs the dialplan Goto application with an empty first argument, the switchboard number, and
	 * priority "1".
	 */
	private void policyVudn(AgiChannel channel, SqlSession session, String switchboardNumber) 
		throws AgiException {
		channel.exec("Goto", "", switchboardNumber, "1");
	}

	private void policyNightNumber(AgiChannel channel, SqlSession session, String nightServiceNumber)
		throws AgiException {
		
		// Ring timeout for the night-number dial, passed straight to channel.dial.
		int timeout = 60;
		// The current time is compared as an HH:mm:ss string against the fixed 09:00:00 and
		// 23:00:00 bounds.
		String nowTime = TimeUtils.nowTime_hms();
		String startT = "09:00:00";
		String endT = "23:00:00";
		boolean afterStart = TimeUtils.compTime(nowTime, startT);
		boolean afterEnd = TimeUtils.compTime(nowTime, endT);
		// Dials only when compTime is true against startT and false against endT. Otherwise
		// nothing is dialled.
		if (afterStart && !afterEnd) {
			// The target is first turned into a device dial string by getOriginNumber.
			channel.dial(getOriginNumber(session, nightServiceNumber), timeout, "");
		}
	}

	/**
	 * Builds protocol/number, then adds /deviceString when that string is non-empty. Protocol SIP
	 * with number 1001 gives "SIP/1001"; adding device string "x" gives "SIP/1001/x". If no
	 * local-number record exists, the input number is returned unchanged.
	 */
	private String getOriginNumber(SqlSession session, String numberOne) {
		UmLocalNumberMapper umLocalNumberMapper = session.getMapper(UmLocalNumberMapper.class);
		UmLocalNumberMapper.UmLocalNumber localNumberByNumber = umLocalNumberMapper.getLocalNumberByNumber(numberOne);
		if (localNumberByNumber != null) {
			String originNumber = localNumberByNumber.getDeviceProtocol()+'/'+localNumberByNumber.getDeviceNumber();
			if (!ObjectUtils.isEmpty(localNumberByNumber.getDeviceString())) {
				originNumber+='/'+localNumberByNumber.getDeviceString();
			}
			return originNumber;
		}
		return numberOne;
	}
    
}
