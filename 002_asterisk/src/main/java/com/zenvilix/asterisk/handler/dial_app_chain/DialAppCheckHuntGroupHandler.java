/*
 * Handles sign-in and sign-out of hunt groups by dial code. Both branches cut the routed extension
 * at its first '#' and look up the group number configured for that prefix. The group must exist
 * with sign-in mode "2", and if its authentication flag is "1" the caller must key the group's
 * password. Sign-in marks the caller's member row as state "1" and adds a queue member row for the
 * caller's interface; sign-out writes state "0" and deletes that row. Every outcome in these two
 * branches returns a stop result, and other business keys go to the next handler.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.GsHuntGroup;
import com.zenvilix.asterisk.entity.GsHuntGroupMember;
import com.zenvilix.asterisk.entity.QueueMembers;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.CalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.mappers.GsHuntGroupMapper;
import com.zenvilix.asterisk.mappers.GsHuntGroupMemberMapper;
import com.zenvilix.asterisk.mappers.QueueMembersMapper;
import com.zenvilix.asterisk.tools.DBTools;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialAppCheckHuntGroupHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());
    private static final Gson GSON = new Gson();

    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
        // 签到签退判断
        if (SipUserBusinessEnum.SIGNIN_TOHUNT_GROUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {

            // Only the presence of the request extension is tested here; the value actually used
            // below comes from the route result.
            if (ObjectUtils.isEmpty(request.getExtension())) {
                LOGGER.debug("系统未获取到被叫号码或字冠");
                return R.stop("系统未获取到被叫号码或字冠");
            }

            String exten = dialApp.getRouteResult().getExten();
            // Only the part before the first '#' is kept, e.g. '8801#1234' becomes '8801', and
            // that part is then used as the prefix key; an extension without '#' is used whole.
            String[] numberFix = exten.split("#");
            exten = numberFix[0];

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {

                // 根据签到签退的被叫号码前缀，获取对应的群编号
                CalleePrefixConfigurationMapper mapper = session.getMapper(CalleePrefixConfigurationMapper.class);
                String groupNumber = mapper.queryHuntGroupByPrefix(exten);

                GsHuntGroupMapper gsHuntGroupMapper = session.getMapper(GsHuntGroupMapper.class);
                GsHuntGroup gsHuntGroup = gsHuntGroupMapper.queryGsHuntGroupByGroupNumber(groupNumber);

                // 签到模式
                if (gsHuntGroup == null || !"2".equals(gsHuntGroup.getSignInMode())) {
                    // Reached when no group is found for the prefix or its sign-in mode is not
                    // "2"; the caller hears the operation-failed prompt and the chain stops.
                    String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(1, files));
                    return R.stop();
                }
                if ("2".equals(gsHuntGroup.getSignInMode())) {

                    if ("1".equals(gsHuntGroup.getAuthentication())) {

                        channel.sendCommand(new PlaybackCommand(1,
                            VoiceFileEnum.G_PLEASE_ENTER_PASSWORD.getCode()));
                        String authenticationVmsPassword = gsHuntGroup.getAuthenticationVmsPassword();
                        // Collects at most one digit more than the stored password's length,
                        // waiting 5000 ms. With a four-digit password up to five digits are read,
                        // and only an exact match continues; otherwise the incorrect-password
                        // prompt plays and the chain stops.
                        String data = channel.getData(VoiceFileEnum.G_PLEASE_ENTER_PASSWORD.getCode(), 5000L,
                            authenticationVmsPassword.length() + 1);
                        if (!StringUtils.equals(data, authenticationVmsPassword)) {
                            channel.sendCommand(new PlaybackCommand(1,
                                VoiceFileEnum.S_THE_PASSWORD_INCORRECT.getCode()));
                            return R.stop();
                        }
                    }
                    // 通过sip账号及群编号，将sip用户加入到坐席组中
                    GsHuntGroupMemberMapper gsHuntGroupMemberMapper = session.getMapper(GsHuntGroupMemberMapper.class);
                    // The member row is looked up by group number and the caller's device id; if
                    // the caller is not a member of this group nothing is changed, yet the
                    // register-success prompt below still plays.
                    GsHuntGroupMember gsHuntGroupMember = gsHuntGroupMemberMapper
                        .queryGsHuntGroupMemberByGroupNumberAndDeviceId(gsHuntGroup.getGroupNumber(),
                            dialApp.getCaller().getDeviceId());

                    if (ObjectUtils.isNotEmpty(gsHuntGroupMember)) {
                        // 修改接听状态
                        String deviceId = dialApp.getCaller().getDeviceId();
                        // The state update takes only the device id, not the group number.
                        gsHuntGroupMemberMapper.updateHuntGroupMemberState(dialApp.getCaller().getDeviceId(), "1");
                        // The queue name, 'huntGroup:' plus the group number (e.g.
                        // 'huntGroup:300'), together with the interface string from
                        // DBTools.getDialNumber, identifies the queue member row.
                        String queueName = "huntGroup:" + gsHuntGroup.getGroupNumber();
                        String inter = DBTools.getDialNumber(dialApp.getCaller().getDeviceId());
                        QueueMembersMapper queueMembersMapper = session.getMapper(QueueMembersMapper.class);
                        QueueMembers queueMembers = queueMembersMapper
                            .queryQueueMembersByQueueNameAndInterface(queueName, inter);
                        // A row is inserted only when none exists for this queue and interface, so
                        // signing in twice adds no duplicate; the member's priority becomes the
                        // penalty.
                        if (ObjectUtils.isEmpty(queueMembers)) {
                            Integer penalty = Integer.valueOf(gsHuntGroupMember.getPriority());
                            queueMembers = new QueueMembers(
                                "huntGroup:" + gsHuntGroupMember.getGroupNumber().toString(), inter, null, null,
                                penalty, 0, null, null);
                            queueMembersMapper.insert(queueMembers);
                        }
                    }
                }
            }
            // Played after the session closes, on every path that got past the group and password
            // checks.
            String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop();

        } else if (SipUserBusinessEnum.SIGNOUT_OFHUNT_GROUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) { // 签退

            if (ObjectUtils.isEmpty(request.getExtension())) {
                LOGGER.debug("系统未获取到被叫号码或字冠");
                return R.stop("系统未获取到被叫号码或字冠");
            }

            // Sign-out repeats the sign-in lookup: the same '#' split, prefix-to-group mapping,
            // mode check and optional password prompt.
            String exten = dialApp.getRouteResult().getExten();
            String[] numberFix = exten.split("#");
            exten = numberFix[0];

            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {

                // 根据签到签退的被叫号码前缀，获取对应的群编号
                CalleePrefixConfigurationMapper mapper = session.getMapper(CalleePrefixConfigurationMapper.class);
                String groupNumber = mapper.queryHuntGroupByPrefix(exten);

                GsHuntGroupMapper gsHuntGroupMapper = session.getMapper(GsHuntGroupMapper.class);
                GsHuntGroup gsHuntGroup = gsHuntGroupMapper.queryGsHuntGroupByGroupNumber(groupNumber);

                // 签到模式
                if (gsHuntGroup == null || !"2".equals(gsHuntGroup.getSignInMode())) {
                    String[] files = {VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()};
                    channel.sendCommand(new PlaybackCommand(1, files));
                    return R.stop();
                }

                if ("1".equals(gsHuntGroup.getAuthentication())) {

                    channel.sendCommand(new PlaybackCommand(1,
                        VoiceFileEnum.G_PLEASE_ENTER_PASSWORD.getCode()));
                    String authenticationVmsPassword = gsHuntGroup.getAuthenticationVmsPassword();

                    String data = channel.getData(VoiceFileEnum.G_PLEASE_ENTER_PASSWORD.getCode(), 5000L,
                        authenticationVmsPassword.length() + 1);
                    if (!StringUtils.equals(data, authenticationVmsPassword)) {

                        channel.sendCommand(new PlaybackCommand(1,
                            VoiceFileEnum.S_THE_PASSWORD_INCORRECT.getCode()));
                        return R.stop();
                    }
                }
                // 将sip用户移出坐席组
                GsHuntGroupMemberMapper gsHuntGroupMemberMapper = session.getMapper(GsHuntGroupMemberMapper.class);
                // State "0" is written without first checking that the caller is a member of the
                // group, unlike sign-in.
                gsHuntGroupMemberMapper.updateHuntGroupMemberState(dialApp.getCaller().getDeviceId(), "0");
                String queueName = "huntGroup:" + gsHuntGroup.getGroupNumber();
                String inter = DBTools.getDialNumber(dialApp.getCaller().getDeviceId());
                QueueMembersMapper queueMembersMapper = session.getMapper(QueueMembersMapper.class);
                // The delete is keyed by queue name and interface, so rows in other groups' queues
                // are not touched.
                queueMembersMapper.deleteQueueMembersByQueueNameAndInterface(queueName, inter);

            }

            // The unregister-success prompt plays whether or not a queue row was present to
            // delete.
            String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop();
        }
        // Business keys other than sign-in and sign-out pass on to the next handler.
        return getNext().handle(dialApp, request, channel);
    }
}
