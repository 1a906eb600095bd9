/*
 * Builds and sends Asterisk Manager Interface originate requests that pull people into a
 * ConfBridge room for paging. confbridge loads the group and can dial one extra extension as an
 * unmuted emergency leg. It then dials each SIP and FXS member that passes its filters.
 * getPagingGroupOriginateAction builds every such request, and hangUp ends a channel by name. Each
 * leg built here sets wait_marked and end_marked, so the room depends on a marked user joining
 * separately.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.GsPagingGroup;
import com.zenvilix.asterisk.base.entity.GsPagingGroupMember;
import com.zenvilix.asterisk.base.enums.GsPagingGroupMemberTypeEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPlayPrompToneEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPriorityEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupMapper;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupMemberMapper;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.action.OriginateAction;

public class PagingGroupUtils {

    public static final String FROM_EXTEN_SIP = "from-exten-sip";


    public static void confbridge(String accountCode, String room, int pagingGroupId, String callerNumber, String pagingSubscribeRegistration) {
        try {
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                GsPagingGroupMemberMapper gsPagingGroupMemberMapper = session.getMapper(GsPagingGroupMemberMapper.class);
                GsPagingGroupMapper gsPagingGroupMapper = session.getMapper(GsPagingGroupMapper.class);

                GsPagingGroup pagingGroup = gsPagingGroupMapper.getByGroupId(pagingGroupId);

                // The extension is compared with the literal text "null", so only that text skips
                // the extra leg. Otherwise it is dialed with isNotEmergencyCall set to false,
                // which gives an unmuted leg flagged emergencyCall. An IOException or
                // TimeoutException here jumps to the catch, so no member is dialed.
                if (!StringUtils.equals("null",pagingSubscribeRegistration)) {// 应急广播会议室
                    ManagerConnection connection = AmiConfig.getConnection();
                    OriginateAction action = getPagingGroupOriginateAction(pagingGroup, accountCode, callerNumber, pagingSubscribeRegistration, room,false);
                    connection.sendAction(action, 60000);
                }

                List<GsPagingGroupMember> groupMemberList = gsPagingGroupMemberMapper.getByGroupId(pagingGroupId, GsPagingGroupMemberTypeEnum.MEMBER_TYPE_SIP, GsPagingGroupMemberTypeEnum.MEMBER_TYPE_FXS);

                for (GsPagingGroupMember gsPagingGroupMember : groupMemberList) {
                    Integer memberNumber = gsPagingGroupMember.getMemberNumber(); // 成员分机号

                    // The paging caller is not dialed into its own page.
                    if (memberNumber.toString().equals(callerNumber)) {
                        continue;
                    }

                    SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser user = sipUserMapper.getOne(memberNumber.toString());

                    UmUserBusinessRegisterStateMapper umUserBusinessRegisterStateMapper = session.getMapper(UmUserBusinessRegisterStateMapper.class);
                    List<String> businesses = umUserBusinessRegisterStateMapper.queryRegisteredBusinesses(user.getDeviceId());// 用户注册状态表中的业务

                    boolean isDeregisterPagingRight = UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.DEREGISTER_PAGING_RIGHT.getCode(), businesses);

                    // Members whose registered businesses include the deregister paging right are
                    // not paged.
                    if (isDeregisterPagingRight) {
                        continue;
                    }

                    String simpleBusiness = user.getSimpleBusiness();
                    GsPagingGroupPriorityEnum priority = pagingGroup.getPriority();// 优先级
                    boolean isRegisteredDoNotDisturb = UserBusinessUtils.isRegisteredBusiness(SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode(), businesses);

                    // Do-not-disturb skips a member only when all three conditions hold: the group
                    // priority is PRIORITY_DO_NOT_DISTURB, the code is an item of the comma list,
                    // and it is registered. Wrapping both sides in commas matches whole items
                    // only; for example, list "12,3" and code "2" give ",12,3,", which does not
                    // contain ",2,".
                    if (priority == GsPagingGroupPriorityEnum.PRIORITY_DO_NOT_DISTURB && ("," + simpleBusiness + ",").contains("," + SipUserBusinessEnum.SIMPLE_DO_NOT_DISTURB.getCode() + ",") && isRegisteredDoNotDisturb) {
                        continue;
                    }

                    OriginateAction originateAction = getPagingGroupOriginateAction(pagingGroup, accountCode, callerNumber, memberNumber + "", room, true);

                    AmiUtils.sendAction(originateAction, 60000);
                }
            }
        } catch (IOException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取呼叫组呼叫动作
     */
    public static OriginateAction getPagingGroupOriginateAction(GsPagingGroup pagingGroup, String accountCode, String callerNumber, String memberNumber, String room,boolean isNotEmergencyCall) {
        OriginateAction originateAction = new OriginateAction();

        originateAction.setVariable("CONFBRIDGE(bridge,sound_has_joined)", "");
        originateAction.setVariable("CONFBRIDGE(bridge,sound_has_left)", "");

        // Member legs start muted and carry pagingGroup=yes, with a beep only if the group plays a
        // prompt tone; the emergency leg is neither muted nor beeped.
        if (isNotEmergencyCall) {
            // 加入提示音
            if (pagingGroup.getPlayPromptTone() == GsPagingGroupPlayPrompToneEnum.PLAY_PROMPT_TONE_YES) {
                originateAction.setVariable("CONFBRIDGE(user,announcement)", "beep");
            }

            originateAction.setVariable("CONFBRIDGE(user,startmuted)", "yes"); // 静音
            originateAction.setVariable("pagingGroup", "yes");
        }else {
            originateAction.setVariable("emergencyCall", "yes");
        }

        // With both options set, a leg hears nothing until the marked user joins and is removed
        // when that user leaves.
        originateAction.setVariable("CONFBRIDGE(user,end_marked)", "yes"); // 主持人不在会议就结束
        originateAction.setVariable("CONFBRIDGE(user,wait_marked)", "yes"); // 有主持人会议才开始
        originateAction.setVariable("CONFBRIDGE(user,announce_only_user)", "no"); // 只有一个人时不播放提示音
        originateAction.setVariable("CONFBRIDGE(user,dsp_drop_silence)", "yes"); // 丢弃静音

        originateAction.setCallerId(callerNumber + " <" + callerNumber + ">");
        // The Local channel runs the member number through the from-exten-sip context; once
        // answered, that leg runs ConfBridge with the room name as its data.
        originateAction.setChannel("Local/" + memberNumber + "@" + FROM_EXTEN_SIP);
        originateAction.setApplication("ConfBridge");
        originateAction.setData(room);

        originateAction.setAccount(accountCode);
        // Async makes the manager reply without waiting for the answer, and the 60000 ms timeout
        // bounds how long the leg rings.
        originateAction.setAsync(true); // 异步
        originateAction.setTimeout(60_000L);

        return originateAction;
    }

    /**
     * 挂断
     */
    public static void hangUp(String channel)throws IOException, TimeoutException{
        // Sends the hangup over the shared manager connection and waits up to 60 seconds for the
        // reply, passing IOException and TimeoutException on to the caller.
        HangupAction hangupAction=new HangupAction(channel);
        ManagerConnection managerConnection= AmiConfig.getConnection();
        managerConnection.sendAction(hangupAction,60_000);
    }

}
