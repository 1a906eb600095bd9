/*
 * Handles same-group call pickup. When the route's business key matches, it answers the caller and
 * reads the caller's named pickup groups, of which there are at most two. It then collects the
 * other extensions in those groups and checks each one's device state through the channel. If at
 * least one is ringing, it sends a pickup command and reports success. If the caller has no group
 * or nothing is ringing, it plays two failure prompts and stops. Other business keys go to the
 * next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.asterisk.DeviceStateEnum;
import com.zenvilix.asterisk.exten_command.PickupCommand;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * ClassName: DialAppCoGroupPickupHandler
 * </p>
 * <p>
 * Description: 同组代答
 * </p>
 */
public class DialAppCoGroupPickupHandler extends DialAppHandler{
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        if (SipUserBusinessEnum.COMPLEX_COGROUP_PICKUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("同组代答, exten=[{}],主叫号码：[{}]", dialApp.getRouteResult().toString(), dialApp.getRouteResult().getCaller());
            channel.answer();

            // This session is opened without an argument, unlike the sessions in the other
            // handlers here, and only reads are made through it.
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                SipUserMapper.UmSipUser umSipUser = mapper.getAllAnswerOfGroup(dialApp.getRouteResult().getCaller());
                LOGGER.debug("1号代答组号=[{}],2号代答组号=[{}]", umSipUser.getNamedCallGroup1(), umSipUser.getNamedCallGroup2());
                // Null group slots are skipped, so a caller with only group 2 set yields a
                // one-element list; with neither set, the failure prompts play.
                List<Integer> namedCallGroup = new ArrayList<>();
                if (umSipUser.getNamedCallGroup1() != null) {
                    namedCallGroup.add(umSipUser.getNamedCallGroup1());
                }
                if (umSipUser.getNamedCallGroup2() != null) {
                    namedCallGroup.add(umSipUser.getNamedCallGroup2());
                }
                if(namedCallGroup.isEmpty()){
                    return getR(channel);
                }
                List<String> sipUserNumbers = mapper.getTheSameGroup(namedCallGroup);

                //可能获取的个数中包括主叫在内，所以先要移除自己
                LOGGER.debug("移除主叫也就是自己的号码:[{}]", dialApp.getCaller().getNumber());
                // List.remove(Object) drops only the first entry equal to the caller's number and
                // does nothing if the caller is not in the list.
                sipUserNumbers.remove(dialApp.getCaller().getNumber());

                List<String> sipUserDeviceIds = mapper.getDeviceIdsByNumbers(sipUserNumbers);
                List<String> ringingPhone = new ArrayList<>();
                for (String sipUserDeviceId : sipUserDeviceIds) {
                    // Each device id must parse as a long; a non-numeric id throws
                    // NumberFormatException, which the catch below does not handle.
                    DeviceStateEnum deviceState = ChannelUtils.getDeviceState(channel, Long.parseLong(sipUserDeviceId));
                    LOGGER.debug("话机状态:[{}]", deviceState);
                    if (DeviceStateEnum.RINGING.equals(deviceState)) {
                        //正在振铃
                        ringingPhone.add(sipUserDeviceId);
                    }
                }
                LOGGER.debug("正在振铃的话机有:[{}]", ringingPhone);
                // The ringing list only decides whether a pickup is attempted; its ids are not
                // passed to the command.
                if (ringingPhone.isEmpty()) {
                    return getR(channel);
                } else {
                    LOGGER.debug("pickup()不传参数时，会按照振铃顺序，开始同组代答接听别人电话");
                    // Per the log line above, an empty argument leaves the choice of ringing call
                    // to the pickup itself, in ringing order.
                    channel.sendCommand(new PickupCommand(""));
                    return R.success("正在同组代答");
                }

            } catch (AgiException e) {
                // An AgiException here is printed and then passed on to the caller of this
                // handler.
                e.printStackTrace();
                throw e;
            }

        }
        return getNext().handle(dialApp, request, channel);
    }

    /**
     * Shared failure path: plays the operation-failed prompt and then the try-later prompt, and
     * returns a stop result.
     */
    private R getR(AgiChannel channel) throws AgiException {
        String[] files1 = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
        String[] files2 = {VoiceFileEnum.G_UNREACHABLE_CALLING_LATER.getCode()};
        channel.sendCommand(new PlaybackCommand(5, files1));
        channel.sendCommand(new PlaybackCommand(5, files2));
        return R.stop("代答组成员未振铃");
    }
}
