/*
 * Quartz job for wake-up alarms. Each run reads the current hour and minute as zero-padded strings
 * and asks SipUserMapper for the users whose alarm matches them. Each idle user is rung through an
 * AMI Originate that plays the s-clock music-on-hold class. Two Redis flags per user id steer
 * this: CLOCK_TRYING marks an alarm call already sent and makes the job skip the user. CLOCK_RETRY
 * records that the alarm was already pushed back once because the extension was not idle, so a
 * second busy result cancels the alarm instead.
 */
package com.zenvilix.asterisk.quartz.job;

import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.DistinctiveRingEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClockJob implements Job {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClockJob.class);

	/**
	 * Prefix of the AMI ActionId, followed by the user id, as in clock-action-42, so replies for
	 * this alarm can be told apart.
	 */
	public static final String CLOCK_ACTION_KEY = "clock-action-";
	public static final String MUSIC_ON_HOLD = "MusicOnHold";
	public static final String S_CLOCK = "s-clock";
	public static final String FROM_EXTEN_SIP = "from-exten-sip";
	public static final String DIALLOCAL_IGNORE = "DIALLOCAL_IGNORE";

	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		// try-with-resources closes the SqlSession after all users are processed, and also when a
		// query throws.
		try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
			SipUserMapper mapper = session.getMapper(SipUserMapper.class);
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			// Both values are padded to two digits, so 7:05 becomes "07" and "05".
			List<SipUserMapper.UmSipUser> clockUsers = mapper.QueryClockUsers(String.format("%02d", hour), String.format("%02d", minute));
			for (SipUserMapper.UmSipUser clockUser : clockUsers) {
				Long id = clockUser.getId();

				int clockHour = hour;
				// The retry time is five minutes later, with rollover: at 23:57 the minute becomes
				// 62 and the hour 24, which wraps to 0, and the line below turns 62 into 2, giving
				// 00:02. One hour step is enough because minute + 5 is at most 64.
				int clockMinute = minute + 5;
				if (clockMinute >= 60) {
					clockHour += 1;
					if (clockHour >= 24) {
						clockHour -= 24;
					}
				}
				clockMinute = clockMinute >= 60 ? clockMinute - 60 : clockMinute;

				//如果用户-正在拨打
				String query = RedisUtils.jedisQuery(RedisKeyEnum.CLOCK_TRYING.getKey() + id);
				LOGGER.info(RedisKeyEnum.CLOCK_TRYING.getKey() + id + " - {}", query);
				// Any stored value, even an empty one, counts as a call in progress; this job
				// removes the flag only in the busy branch below.
				if (query != null) {
					LOGGER.info("正在拨打中");
					continue;
				}

				//如果用户-状态!=空闲
				String status = RedisUtils.jedisQuery(RedisUtils.getExtensionState(clockUser.getDeviceId()));
				LOGGER.info(RedisUtils.getExtensionState(clockUser.getDeviceId()) + "- {}", status);
				// A missing state (null) is treated like any non-"0" state, that is, as not idle.
				if (!StringUtils.equals("0", status)) {
					String retryQuery = RedisUtils.jedisQuery(RedisKeyEnum.CLOCK_RETRY.getKey() + id);
					LOGGER.info(RedisKeyEnum.CLOCK_RETRY.getKey() + id + " - {}", retryQuery);
					if (retryQuery == null) {
						LOGGER.info("用户状态不为空闲，重设闹钟");
						// The first busy result moves the alarm to the retry time and sets the
						// retry flag.
						mapper.updateClockUser(id, String.format("%02d", clockHour), String.format("%02d", clockMinute));
						RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CLOCK_RETRY.getKey() + id, "yes");
					} else {
						LOGGER.info("重设后取消闹钟");
						// The second busy result clears the alarm time by writing nulls and drops
						// the retry flag, so the next alarm starts fresh.
						mapper.updateClockUser(id, null, null);//如果重设还是忙，自动取消本次闹钟
						RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_RETRY.getKey() + id);//删除重试标记
					}
					//删除正在拨打标记
					RedisUtils.jedisDelete(RedisKeyEnum.CLOCK_TRYING.getKey() + id);
					continue;
				}

				//发送闹钟Action
				String deviceId = clockUser.getDeviceId();
				String number = clockUser.getNumber();
				String disRing = clockUser.getDistinctiveRingingTone();
				OriginateAction originateAction = new OriginateAction();
				// A distinctive ringing value of "1" adds the ENTRANCE variable, with the WAKEUP
				// key as its value.
				if ("1".equals(disRing)) {
					originateAction.setVariable(DistinctiveRingEnum.ENTRANCE.getKey(),
							DistinctiveRingEnum.WAKEUP.getKey());
				}
				// The Local channel rings the user's number through from-exten-sip; once answered,
				// it runs MusicOnHold with class s-clock instead of a dialplan extension.
				originateAction.setChannel("Local" + "/" + number + "@" + FROM_EXTEN_SIP);
				originateAction.setApplication(MUSIC_ON_HOLD);
				originateAction.setData(S_CLOCK);
				originateAction.setAccount(deviceId);
				originateAction.setTimeout(60000L);
				originateAction.setAsync(true);
				originateAction.setActionId(CLOCK_ACTION_KEY + id);
				originateAction.setVariable(DIALLOCAL_IGNORE, "all");

				try {
					// The trying flag is written before the action is sent, so it is set even when
					// sending fails, and later runs skip this user while the flag remains.
					RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.CLOCK_TRYING.getKey() + id, "yes");
					LOGGER.info("sendAction - {}", originateAction);
					AmiConfig.getConnection().sendAction(originateAction, 60000L);
				} catch (TimeoutException | IOException ex) {
					LOGGER.error("发送闹钟Action异常", ex);
				}
			}
		}
	}
}
