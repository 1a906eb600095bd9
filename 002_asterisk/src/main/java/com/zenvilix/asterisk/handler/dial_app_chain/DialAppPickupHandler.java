/*
 * Handles the directed-pickup step of the dial-app chain. When the route's business key matches,
 * it strips the dialed extension at '#', loads the callee record and answers the channel. If the
 * callee has restricted pickup enabled, the caller's number must be in the callee's trust list or
 * in one of its named call groups. Otherwise the caller must have pickup enabled itself. Each
 * accepted path ends in checkStateAndExist, which sends PickupCommand only when a device state
 * equals the in-use code; each refusal plays a prompt and returns R.stop, and any other business
 * key goes to getNext().
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.SipUserDeviceState;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;
import com.zenvilix.asterisk.exten_command.PickupCommand;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmUserTrustMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AGI Dial应用: 指定代答
 *
 */
public class DialAppPickupHandler extends DialAppHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // The enum code is on the left of equals, so a null business key simply falls through to
        // the next handler.
        if (SipUserBusinessEnum.SIMPLE_DESIGNATED_PICKUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            // Keeps the text before the first '#': "8001#2" gives "8001", "8001" stays "8001", and
            // "#12" gives "", which the empty check below rejects.
            String exten = dialApp.getRouteResult().getExten().split("#")[0];
            LOGGER.debug("开通了指定代答或者受限指定代答,被叫号码为：exten=[{}]", exten);

            // The callee is stored on dialApp before the restricted-pickup test below, because
            // that test reads dialApp.getCallee().
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser callee = mapper.getOne(exten);
                dialApp.setCallee(callee);
            }
            // The channel is answered before any branch, so every later prompt can be heard.
            channel.answer();
            if (ObjectUtils.isEmpty(exten)) {
                String[] files = {VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode()};

                channel.sendCommand(new PlaybackCommand(5, files));
                return R.stop("结束：对不起，您拨的号码不存在，请查证后再拨");
            }
            // The restriction is read from the callee, not the caller. Every path of this branch
            // returns, so in this case the caller's own pickup permission below is never checked.
            if (UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RESTRICTED_DESIGNATED_PICKUP.getCode(), dialApp.getCallee())) {
                LOGGER.info("是否开通了受限指定代答=[{}]", UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_RESTRICTED_DESIGNATED_PICKUP.getCode(), dialApp.getCallee()));
                LOGGER.info("开通了受限指定代答,被叫号码为：exten=[{}]", dialApp.getCallee());
                try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                    UmUserTrustMapper umUserTrustMapper = session.getMapper(UmUserTrustMapper.class);
                    SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser allAnswerOfGroup = sipUserMapper.getAllAnswerOfGroup(exten);
                    // The trust query returns device ids, which are turned into dialable numbers
                    // before they are compared with the caller's number.
                    List<String> deviceIds = umUserTrustMapper.queryTrustList(allAnswerOfGroup.getDeviceId());

                    // Starts empty so that an empty trust list still leaves a list for the group
                    // numbers to be added to.
                    List<String> trustList = new ArrayList<>();
                    if (!ObjectUtils.isEmpty(deviceIds)) {
                        trustList = sipUserMapper.queryNumbersByDeviceIds(deviceIds);
                    }
                    // Collects at most two group ids and skips empty ones: group1=3 and
                    // group2=null give [3].
                    List<Integer> namedCallGroup = new ArrayList<>();
                    if (!ObjectUtils.isEmpty(allAnswerOfGroup.getNamedCallGroup1())) {
                        namedCallGroup.add(allAnswerOfGroup.getNamedCallGroup1());
                    }
                    if (!ObjectUtils.isEmpty(allAnswerOfGroup.getNamedCallGroup2())) {
                        namedCallGroup.add(allAnswerOfGroup.getNamedCallGroup2());
                    }
                    // getTheSameGroup is only queried when at least one group id exists.
                    if (!namedCallGroup.isEmpty()) {
                        List<String> theSameGroupNumbers = sipUserMapper.getTheSameGroup(namedCallGroup);
                        trustList.addAll(theSameGroupNumbers);
                    }
                    LOGGER.debug("信任列表和同组号码里面的数据为：[{}]", trustList);
                    // A plain string match against the caller's number; a caller that is neither
                    // trusted nor in the same group is refused.
                    if (!trustList.contains(dialApp.getCaller().getNumber())) {
                        LOGGER.debug("信任列表没有数据，且没有同组号码：呼叫受限，请勿越权使用，主叫号码：[{}]", dialApp.getCaller().getNumber());
                        String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                        channel.sendCommand(new PlaybackCommand(5, files));
                        return R.stop("信任列表没有数据，且没有同组号码");
                    }
                    return checkStateAndExist(channel, exten, dialApp.getCaller().getDeviceId());
                }
            }

            // Unrestricted case: the caller must have directed pickup enabled.
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_DESIGNATED_PICKUP.getCode(), dialApp.getCaller())) {
                LOGGER.debug("用户未开通指定代答，音频提示：呼叫受限，请勿越权使用，主叫号码:[{}]", dialApp.getCaller().getNumber());
                String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
                channel.sendCommand(new PlaybackCommand(5, files));
                return R.stop("用户未开通指定代答权限");
            }

            return checkStateAndExist(channel, exten, dialApp.getCaller().getDeviceId());
        }
        return getNext().handle(dialApp, request, channel);
    }


    /**
     * 检测被叫电话状态和是否存在
     */
    private R checkStateAndExist(AgiChannel channel, String exten, String deviceId) throws AgiException {
        // The extension's existence is re-queried in its own session, and that session is closed
        // before the channel is queried.
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            SipUserMapper mapper = session.getMapper(SipUserMapper.class);
            SipUserMapper.UmSipUser umSipUser = mapper.getOne(exten);
            if (ObjectUtils.isEmpty(umSipUser)) {
                String[] files = {VoiceFileEnum.G_NUMBER_NOT_EXIST.getCode()};

                channel.sendCommand(new PlaybackCommand(5, files));
                return R.stop("对不起，您拨的号码不存在，请查证后再拨");
            }
        }

        //通过主叫号码，获取被叫状态
        String deviceIdNumber = DBTools.getDialNumber(deviceId);
        // The DEVICE_STATE dialplan function is evaluated through a channel variable. Its argument
        // is the number DBTools derives from the caller's device id, not from the dialed exten.
        String device_state = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
        LOGGER.debug("被叫状态：device_state=[{}]", device_state);

        // The constant is on the left, so a null state lands here too; any state other than the
        // in-use code plays the failure prompt instead of picking up.
        if (!SipUserDeviceState.DEVICE_STATE_INUSE.getCode().equals(device_state)) {
            LOGGER.debug("播放语音：您的此项新业务操作不成功");
            String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};

            channel.sendCommand(new PlaybackCommand(5, files));
            return R.stop("您的此项新业务操作不成功");
        }

        // An AgiException from the pickup is logged by its message and rethrown as
        // DialAppAgiException.
        try {
            channel.sendCommand(new PickupCommand(exten));
            return R.success();
        } catch (AgiException e) {
            LOGGER.error("指定代答失败：e=[{}]", e.getMessage());
            throw new DialAppAgiException("指定代答处理失败");
        }
    }


}
