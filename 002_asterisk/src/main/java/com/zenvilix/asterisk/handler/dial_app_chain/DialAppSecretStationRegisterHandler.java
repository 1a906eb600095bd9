/*
 * Handles the register-secretary-station key. It first runs the same open-business and conflict
 * check as secretary registration. It then loads the caller's user-secret record via getBySecret
 * and sets its station flag to "on". Last, it makes sure a queue named after the caller's device
 * id exists and has a member entry for the caller. Each failure plays the failure prompt and
 * returns a stop result, and success plays the register-success prompt. Other keys go to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.QueueMembers;
import com.zenvilix.asterisk.entity.Queues;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.SipUserSecret;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.QueueMembersMapper;
import com.zenvilix.asterisk.mappers.QueuesMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserSecretMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* 登记秘书台服务, 注册业务
* */
public class DialAppSecretStationRegisterHandler extends DialAppHandler{
    private static final Logger LOGGER = LoggerFactory.getLogger(DialAppSecretStationRegisterHandler.class);

    // 业务冲突的已注册
    private final String[] CONFLICT_REGISTERED_BUSINESS = {
            SipUserBusinessEnum.SIMPLE_ABSENT_USER.getCode(),
            SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(),
            SipUserBusinessEnum.SIMPLE_CLOCK.getCode(),
            SipUserBusinessEnum.COMPLEX_SECRETARY_DESK.getCode()
    };


    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 判断是否是登记秘书台业务
        if (SipUserBusinessEnum.REGISTER_SECRETARY_STATION.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("登记秘书台, dialApp=[{}]", dialApp.getRouteResult().getCaller());

            // 1、鉴权：是否开通了秘书业务
            if (!UserBusinessUtils.isOpenSimpleBusiness(SipUserBusinessEnum.SIMPLE_SECRET.getCode(), dialApp.getCaller())
                    || UserBusinessUtils.isRegisteredBusiness(CONFLICT_REGISTERED_BUSINESS, dialApp.getCallerRegisteredBusinesses())) {
                // Fails when SIMPLE_SECRET is not open for the caller or any listed conflicting
                // business is already registered.
                String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.stop("登记秘书台，业务注册鉴权失败");
            }

            // All later database work shares this session, which try-with-resources closes on both
            // the failure return and the success return.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                // 当前分机号码
                String deviceId = dialApp.getCaller().getDeviceId();

                // 更新用户秘书
                UmSipUserSecretMapper sessionMapper = session.getMapper(UmSipUserSecretMapper.class);
                // 用户秘书记录
                SipUserSecret sipUserSecret = sessionMapper.getBySecret(deviceId);
                // No record from getBySecret for the caller's device id means there is no flag to
                // switch on, so the call ends here.
                if (ObjectUtils.isEmpty(sipUserSecret)) {
                    String[] files = new String[] {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(2, files));
                    return R.stop("登记秘书台，业务注册鉴权失败");
                }
                // 修改用户秘书记录
                sipUserSecret.setOpenStation("on");
                // "on" is the value that the deregister handler later replaces with "off".
                sessionMapper.updateById(sipUserSecret);

                // 添加秘书组
                String queueName = "secretQueue:"+deviceId;
                // The queue name is the prefix plus the caller's device id; for example, device
                // 8001 gives "secretQueue:8001". The lookup and the insert below both use this one
                // name.
                QueuesMapper queuesMapper = session.getMapper(QueuesMapper.class);
                LambdaQueryWrapper<Queues> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(Queues::getName, queueName);
                Queues queues = queuesMapper.selectOne(wrapper);
                if (ObjectUtils.isEmpty(queues)) {
                    // Only the name and "ringall" are given; every other constructor argument is
                    // null. In Asterisk queues, the ringall strategy rings all available members
                    // at once.
                    queues = new Queues(queueName, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, "ringall", null, null, null, null, null, null, null, null);
                    queuesMapper.insert(queues);
                }

                // 添加秘书组成员
                UmLocalNumberMapper.UmLocalNumber localNumber = DBTools.getLocalNumberByAccountCode(deviceId);
                // The local number that DBTools.getLocalNumberByAccountCode returns for the device
                // id supplies the protocol used in the member interface below.
                QueueMembersMapper mapper = session.getMapper(QueueMembersMapper.class);
                LambdaQueryWrapper<QueueMembers> qmWrapper = new LambdaQueryWrapper<>();
                qmWrapper.eq(QueueMembers::getQueueName, queueName);
                QueueMembers members = mapper.selectOne(qmWrapper);
                // The check matches on queue name only, so once any member exists for this queue
                // no row is inserted, and repeating the registration adds no duplicate.
                if (ObjectUtils.isEmpty(members)) {
                    // The interface is protocol, slash, device id; for example, protocol "SIP" and
                    // device 8001 give "SIP/8001".
                    members = new QueueMembers(queueName, localNumber.getDeviceProtocol()+"/" + deviceId,
                            null, null, null, null, null, null);
                    mapper.insert(members);
                }

                // 播放语音文件
                String[] files = new String[] {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
                channel.sendCommand(new PlaybackCommand(2, files));
                return R.success("登记秘书，业务注册成功");
            }
        }

        // 继续下一个
        return this.getNext().handle(dialApp, request, channel);
    }
}
