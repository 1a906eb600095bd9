/*
 * Parks the call of the user who pressed the park key. When the business key is the call-park
 * code, it reads BLINDTRANSFER from the channel, extracts that user's digits, loads the user and
 * checks the call-park service. If Redis already holds a space for that user's device id, the
 * caller hears music on hold while the user is dialed back with a failure announcement, and the
 * chain stops. Otherwise Asterisk's Park command chooses a space and the handler returns success.
 * Other business keys pass to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.exten_command.MusicOnHoldCommand;
import com.zenvilix.asterisk.exten_command.ParkCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 呼叫驻留
 *
 */
public class DialAppSimpleCallParkHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    // BLINDTRANSFER 形如 SIP/<通道>,/<号码>-<序号>，从中提取号码
    private final Pattern PARK_PATTERN = Pattern.compile("/(?<parker>\\d+)-");

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        if (SipUserBusinessEnum.SIMPLE_CALL_PARK.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            String blindTransfer = channel.getVariable(AgiChannelParamKeyEnum.BLINDTRANSFER.getCode());
            LOGGER.debug("呼叫驻留，按下驻留键的用户：blindTransfer=[{}]", blindTransfer);
            if (ObjectUtils.isEmpty(blindTransfer)) {
                LOGGER.error("呼叫驻留获取到的号码为空：caller=[{}]", dialApp.getRouteResult().getCaller());
                return R.error("呼叫驻留获取到的号码为空");

            }

            // 提取呼叫驻留的号码
            Matcher matcher = PARK_PATTERN.matcher(blindTransfer);
            if (!matcher.find()) {
                LOGGER.error("呼叫驻留，从BLINDTRANSFER获取号码失败：blindTransfer=[{}]", blindTransfer);
                return R.error("呼叫驻留从BLINDTRANSFER获取号码失败");
            }

            String parker = matcher.group("parker");
            LOGGER.debug("呼叫驻留，按下驻留键的用户：parker=[{}]", parker);

            // 查询用户是否开通权限
            // 因为BLINDTRANSFER中没有@

            SipUserMapper.UmSipUser user = DBTools.getUserBusinessByDeviceId2(parker);
            if (ObjectUtils.isEmpty(user)) {
                LOGGER.error("呼叫驻留查询号码不存在：parker=[{}]", parker);
                return R.error("呼叫驻留查询号码不存在");
            }

            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_CALL_PARK.getCode(), user)) {
                LOGGER.warn("用户未开通呼叫驻留权限，挂机：parker=[{}]", parker);
                return R.stop("呼叫驻留，未开通权限");
            }

            String key = RedisUtils.genParkKey(user.getDeviceId());
            String spaceNumber = RedisUtils.jedisQuery(key);
            LOGGER.debug("呼叫驻留，查询到用户已驻留结果：parker=[{}], spaceNumber=[{}]", parker, spaceNumber);

            // A non-empty value means a space is already stored for this device id, so a second
            // park is refused.
            if (!ObjectUtils.isEmpty(spaceNumber)) {
                channel.sendCommand(new MusicOnHoldCommand(10));
                // 尝试给主叫用户发操作失败语音
                // 获取用户的最后一个注册设备
                String dialNumber = DBTools.getDialNumber(user.getDeviceId());
                // In Asterisk Dial options, m gives the calling side music on hold while ringing,
                // and A(file) plays the file to the called party on answer. The 60 passed to dial
                // is the ring timeout in seconds.
                String option = "mA(" + VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode() + ")";
                // 呼叫通道直接播放语音
                channel.dial(dialNumber, 60, option);
                return R.stop("呼叫驻留，用户已经驻留，不再进行驻留");
            }

            // 直接使用系统的默认过程处理，会自动计算车位号，转拨到车位号
            channel.sendCommand(new ParkCommand());
            return R.success("呼叫驻留，用户驻留成功");

        } else {
            return getNext().handle(dialApp, request, channel);
        }
    }
}
