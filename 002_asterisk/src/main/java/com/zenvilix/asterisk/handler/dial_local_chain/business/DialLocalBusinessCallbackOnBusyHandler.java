/*
 * Decides whether a busy callee gets a callback offer and, if the caller accepts, stores the
 * callback request in Redis. The handler first checks that the call is not itself a callback
 * redial, that the callee has the callback-on-busy service, and that the callee's device is busy,
 * in use or ringing. If any check fails, the call passes to the next handler. Otherwise it
 * answers, reads the retry settings from the database, and replays a prompt until the caller
 * presses 5 or ten plays pass. Either way the call then stops.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.constant.Constants;
import com.zenvilix.asterisk.base.entity.CallBackOnBusyVo;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmOutgoingBusyCallback;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmOutgoingBusyCallbackMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 遇忙回呼处理器
 */
public class DialLocalBusinessCallbackOnBusyHandler extends DialLocalBusinessHandler{

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private static final Gson GSON = new Gson();

    /**
     * Position of this handler in the dial-local chain; the other handlers use values from 100 up
     * to 999 for the final handler.
     */
    @Override
    public int getPriority() {
        return 70;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {

        // Converts the callee's device id into the number that the Asterisk DEVICE_STATE dialplan
        // function expects. The state read on the next line is compared against the busy, in-use
        // and ringing codes below.
        String deviceIdNumber = DBTools.getDialNumber(business.getCallee().getDeviceId());

        String calleeState = channel.getVariable("DEVICE_STATE("+ deviceIdNumber + ")");

        // 标记请求是否由遇忙回呼触发
        String businessValue = channel.getVariable("business");

        // 业务类型变量等于cbBusy时看做遇忙回呼的自拨流程,不再处理
        // 只有被叫忙碌、使用中或振铃时才执行遇忙回呼
        if (!StringUtils.equals(businessValue, "cbBusy") && UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CALLBACK_ON_BUSY.getCode(), business.getCallee())
                && (SipUserDeviceState.DEVICE_STATE_BUSY.getCode().equals(calleeState)
                || SipUserDeviceState.DEVICE_STATE_INUSE.getCode().equals(calleeState)
                || SipUserDeviceState.DEVICE_STATE_RINGING.getCode().equals(calleeState))){

            // These defaults are overwritten in both branches below, so they are never stored
            // as-is.
            String callerDeviceId = "";
            String callerNumber = "";
            String calleeNumber = "";
            boolean trunk = false;

            // 获取主叫号码
            String calleridNum = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());

            // 入口
            String uscaleEntrace = channel.getVariable(AgiChannelParamKeyEnum.ASTERISK_USCALE_ENTRACE.getCode());
            // Trunk entry has no local caller record, so the number the caller dialed in from,
            // CALLERID_NUM, becomes the party who answers the callback. Example: callee 8001 busy,
            // trunk caller 13900000000 gives callerNumber 8001 and calleeNumber 13900000000.
            if(StringUtils.equals(uscaleEntrace, UscaleEntraceEnum.TRUNK.getCode())){
                trunk = true;
                // 主叫方的deviceId，即回呼目标
                callerDeviceId = business.getCallee().getDeviceId();
                // 主叫号码，回呼拨打
                callerNumber = business.getCallee().getNumber();
                // 被叫号码，目标接电话的号码
                calleeNumber = calleridNum;
            }else{
                // The callback target and dialing number come from the callee in both branches, so
                // only calleeNumber differs: here it is the local caller's own number.
                trunk = false;
                // 主叫方的deviceId，即回呼目标
                callerDeviceId = business.getCallee().getDeviceId();
                // 被叫号码，目标接电话的号码
                calleeNumber = business.getCaller().getNumber();
                // 主叫号码，回呼拨打
                callerNumber = business.getCallee().getNumber();
            }

            // Start from the global constants so the values stay usable when the database holds no
            // row for the device.
            Integer intervalTime = Constants.INTERVAL_TIME;
            Integer retryCount = Constants.RETRY_COUNT;
            // The session is opened with auto-commit and used only for one lookup, then closed by
            // try-with-resources.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true);) {
                // 只需要用过查询数据
                UmOutgoingBusyCallbackMapper busyMapper = session.getMapper(UmOutgoingBusyCallbackMapper.class);
                // 根据设备id获取遇忙回呼开通信息
                UmOutgoingBusyCallback callerBusy = busyMapper.getByDeviceId(callerDeviceId);
                // A row is found, so its values take over. A row with an empty field falls back to
                // the matching constant, one field at a time.
                if (ObjectUtils.isNotEmpty(callerBusy)) {
                    // 重试间隔
                    intervalTime = callerBusy.getIntervalTime();
                    // 重试次数
                    retryCount = callerBusy.getRetryCount();
                    if (ObjectUtils.isEmpty(intervalTime)) {
                        intervalTime = Constants.INTERVAL_TIME;
                    }
                    if (ObjectUtils.isEmpty(retryCount)) {
                        retryCount = Constants.RETRY_COUNT;
                    }
                }
            }

            // 构建按键
            char pushKey = '5';
            // Limits the prompt to ten plays, so a caller who never presses a key is not held
            // forever.
            int COUNT = 10;

            // The channel must be answered before prompts can be heard, since the callee never
            // picked up.
            channel.answer();

            String file = VoiceFileEnum.G_BUSY_NOW_PLEASE_REDIAL_LATER_REGISTER_BUSY_CALLBACK.getCode();

            Gson gson = new Gson();

            // Each pass plays the whole prompt. streamFile returns early with the digit if 5 is
            // pressed during playback, and otherwise gives no match, so the loop plays again.
            for(int i = 0; i < COUNT; i++) {
                char c = channel.streamFile(file, String.valueOf(pushKey));
                if(pushKey == c ) {
                    CallBackOnBusyVo vo = new CallBackOnBusyVo();
                    // 主叫设备id(本地sip和trunk入得,都是被叫的设备id,就是拨打目标)
                    vo.setCallerDeviceId(callerDeviceId);
                    // 主叫号码(本地sip和trunk入得,都是被叫的number,真正回呼拨打的号码)
                    vo.setCallerNumber(callerNumber);
                    // 被叫号码(真正接听的号码)
                    vo.setCalleeNumber(calleeNumber);
                    // 是否从trunk进入
                    vo.setTrunk(trunk);

                    String resultJson = gson.toJson(vo);

                    LOGGER.info("RESULTJSON==>{}" + resultJson);

                    // All four Redis keys use callerNumber as the suffix, so a new registration
                    // for the same number overwrites the previous one.
                    String key = RedisKeyEnum.CALL_BACK_ON_BUSY.getKey() + callerNumber;
                    // redis保存数据
                    RedisUtils.jedisSaveOrUpdate(key, resultJson);

                    // 回呼次数
                    String keyNum = RedisKeyEnum.CALL_BACK_ON_BUSY_NUMBER.getKey() + callerNumber;
                    // redis保存数据
                    RedisUtils.jedisSaveOrUpdate(keyNum, String.valueOf(retryCount));

                    // 回呼时间
                    String keyTime = RedisKeyEnum.CALL_BACK_ON_BUSY_TIME.getKey() + callerNumber;
                    // redis保存数据
                    RedisUtils.jedisSaveOrUpdate(keyTime, String.valueOf(intervalTime));

                    // 回呼超时
                    String outTimeKey = RedisKeyEnum.CALL_BACK_ON_BUSY_OUT_TIME.getKey() + callerNumber;
                    // Unlike the three keys above, this one stores the number itself and also
                    // passes intervalTime to the Redis helper.
                    RedisUtils.jedisSaveOrUpdate(outTimeKey, callerNumber, intervalTime);

                    // Confirms the registration to the caller, then break ends the prompt loop.
                    String[] files = new String[]{VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                    channel.sendCommand(new PlaybackCommand(1,files));
                    break;
                }
            }

            // Reached whether or not a key was pressed, so a handled busy call never reaches later
            // handlers.
            return R.stop("遇忙回呼处理器完成处理，结束通话");
        }

        // 未触发遇忙回呼，交给下一个处理器
        return getNext().handle(business, request, channel);
    }
}
