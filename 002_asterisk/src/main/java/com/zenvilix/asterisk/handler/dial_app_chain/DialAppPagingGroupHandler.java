/*
 * Handles calls that dial a paging group and passes all other calls to the next handler. It loads
 * the group and checks whether the caller may start a page. Trunk calls are judged by the
 * outer-office rule, and all other calls by the intra-office rule, which can require group
 * membership or a specified initiator list. A refused caller is answered, hears the
 * call-restriction prompt and the call stops. An allowed caller gets an optional beep and a fresh
 * random room. That room, the group id and the caller number go to PagingGroupUtils.confbridge,
 * and the caller then joins the room as a marked user.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.GsPagingGroup;
import com.zenvilix.asterisk.base.entity.GsPagingGroupInitiators;
import com.zenvilix.asterisk.base.entity.GsPagingGroupMember;
import com.zenvilix.asterisk.base.enums.GsPagingGroupInitiatorsTypeEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupIntraOfficeInitiatorsEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupMemberTypeEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupOuterOfficeInitiatorsEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPlayPrompToneEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupInitiatorsMapper;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupMapper;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupMemberMapper;
import com.zenvilix.asterisk.base.mappers.TmCalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.tools.ChannelUtils;
import com.zenvilix.asterisk.tools.PagingGroupUtils;

import java.util.List;
import java.util.UUID;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 呼叫寻呼组id处理器
 */
public class DialAppPagingGroupHandler extends DialAppHandler {
  private final Logger LOGGER = LoggerFactory.getLogger(getClass());

  private final String[] CONFLICT_SIMPLE_BUSINESS = {};
  private final String[] CONFLICT_COMPLEX_BUSINESS = {
  };
  private final String[] CONFLICT_REGISTERED_BUSINESS = {
  };

  @Override
  public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {
    if (SipUserBusinessEnum.PAGING_GROUP.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
      // The callee prefix configuration matched during routing supplies the paging group id.
      TmCalleePrefixConfigurationMapper.TmCalleePrefixConfiguration prefixConfiguration = dialApp.getRouteResult().getTmCalleePrefixConfiguration();
      //区分局内和局外：trunk为局外，其余为局内
      String uscaleEntrace = dialApp.getRouteResult().getUscaleEntrace();
      int pagingGroupId = prefixConfiguration.getPagingGroupId();
      // The original caller number is compared as a string against each stored member number.
      String callerIdName = ChannelUtils.getOriginalCallerNum(channel);

      try (SqlSession sqlSession = C3P0DataSourceFactory.openSession()){
        var pagingGroupMapper = sqlSession.getMapper(GsPagingGroupMapper.class);
        var pagingGroupInitiatorsMapper = sqlSession.getMapper(GsPagingGroupInitiatorsMapper.class);
        // The group row supplies the outer and intra initiator modes and the prompt-tone setting.
        GsPagingGroup pagingGroup = pagingGroupMapper.getByGroupId(pagingGroupId);

        if (UscaleEntraceEnum.TRUNK.getCode().equals(uscaleEntrace)) {
          //局外
          GsPagingGroupOuterOfficeInitiatorsEnum outerOfficeInitiators = pagingGroup.getOuterOfficeInitiators();
          // A null or NONE outer mode refuses every trunk caller; each refusal answers first so
          // the restriction prompt can be heard.
          if (null == outerOfficeInitiators || GsPagingGroupOuterOfficeInitiatorsEnum.OUTER_OFFICE_INITIATORS_NONE == outerOfficeInitiators) {
            channel.answer();
            String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
            channel.sendCommand(new PlaybackCommand(2, files));
            return R.stop("局外发起方不允许局外成员");
          } else if (GsPagingGroupOuterOfficeInitiatorsEnum.OUTER_OFFICE_INITIATORS_SPECIFIED_USERS == outerOfficeInitiators) {
            List<GsPagingGroupInitiators> groupInitiators =
                pagingGroupInitiatorsMapper.getByGroupId(pagingGroupId, GsPagingGroupInitiatorsTypeEnum.INITIATOR_TYPE_OUTER_OFFICE);
            if (groupInitiators.isEmpty()){
              channel.answer();
              String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
              channel.sendCommand(new PlaybackCommand(2, files));
              return R.stop("局外发起方指定用户为空");
            }
            boolean isMemberNotContain = true;
            for (GsPagingGroupInitiators groupInitiator : groupInitiators) {
              Integer memberNumber = groupInitiator.getMemberNumber();
              // String.valueOf turns an Integer such as 8001 into "8001", which matches a caller
              // number of "8001".
              if (String.valueOf(memberNumber).equals(callerIdName)) {
                //成员指定用户包含当前发起人号码
                isMemberNotContain = false;
                break;
              }
            }
            if (isMemberNotContain){
              channel.answer();
              String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
              channel.sendCommand(new PlaybackCommand(2, files));
              return R.stop("局外发起方成员不包含当前号码");
            }
          }
        } else  {
          //局内
          GsPagingGroupIntraOfficeInitiatorsEnum intraOfficeInitiators = pagingGroup.getIntraOfficeInitiators();
          //局内，组内用户时检查发起者是否属于该组
          if (GsPagingGroupIntraOfficeInitiatorsEnum.INTRA_OFFICE_INITIATORS_GROUP_USERS == intraOfficeInitiators) {
            var pagingGroupMemberMapper = sqlSession.getMapper(GsPagingGroupMemberMapper.class);
            List<GsPagingGroupMember> groupMemberList =
                pagingGroupMemberMapper.getByGroupId(pagingGroupId,
                    GsPagingGroupMemberTypeEnum.MEMBER_TYPE_SIP,
                    GsPagingGroupMemberTypeEnum.MEMBER_TYPE_FXS);
            boolean isMemberNotContain = true;
            for (GsPagingGroupMember pagingGroupMember : groupMemberList) {
              Integer memberNumber = pagingGroupMember.getMemberNumber();
              if (String.valueOf(memberNumber).equals(callerIdName)) {
                //组内用户包含当前发起人号码
                isMemberNotContain = false;
                break;
              }
            }
            if (isMemberNotContain) {
              channel.answer();
              String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
              channel.sendCommand(new PlaybackCommand(2, files));
              return R.stop("组内成员不包含当前号码");
            }
          }
          // This is a separate if rather than else-if; intra modes matching neither check let any
          // internal caller through.
          if (GsPagingGroupIntraOfficeInitiatorsEnum.INTRA_OFFICE_INITIATORS_SPECIFIED_USERS == intraOfficeInitiators) {
            List<GsPagingGroupInitiators> groupInitiators =
                pagingGroupInitiatorsMapper.getByGroupId(pagingGroupId, GsPagingGroupInitiatorsTypeEnum.INITIATOR_TYPE_INTRA_OFFICE);
            if (groupInitiators.isEmpty()){
              channel.answer();
              String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
              channel.sendCommand(new PlaybackCommand(2, files));
              return R.stop("局内发起方指定用户为空");
            }
            boolean isMemberNotContain = true;
            for (GsPagingGroupInitiators groupInitiator : groupInitiators) {
              Integer memberNumber = groupInitiator.getMemberNumber();
              if (String.valueOf(memberNumber).equals(callerIdName)) {
                //成员指定用户包含当前发起人号码
                isMemberNotContain = false;
                break;
              }
            }
            if (isMemberNotContain){
              channel.answer();
              String[] files = {VoiceFileEnum.G_CALL_RESTRICTION.getCode()};
              channel.sendCommand(new PlaybackCommand(2, files));
              return R.stop("局内发起方成员不包含当前号码");
            }
          }
        }
        GsPagingGroupPlayPrompToneEnum playPromptTone = pagingGroup.getPlayPromptTone();
        // The beep is announced only when the group asks for a prompt tone.
        if (playPromptTone == GsPagingGroupPlayPrompToneEnum.PLAY_PROMPT_TONE_YES) {
          channel.setVariable("CONFBRIDGE(user,announcement)", "beep");
        }
        // 随机会议室ID
        String room =
            "pagingGroupRoom-" + UUID.randomUUID().toString().replace("-", "");

        // The account code, room, group id and caller number are passed on, along with the literal
        // string "null".
        PagingGroupUtils.confbridge(request.getAccountCode(),room, pagingGroupId, callerIdName, "null");
        // info : 呼叫者进入房间
        channel.setVariable("CONFBRIDGE(bridge,sound_has_joined)","");
        channel.setVariable("CONFBRIDGE(bridge,sound_has_left)","");
        channel.setVariable("CONFBRIDGE(user,announce_only_user)","no");
        channel.setVariable("CONFBRIDGE(user,dsp_drop_silence)","yes");
        channel.setVariable("CONFBRIDGE(user,marked)","yes");
        // The session is closed before confbridge, which blocks for the whole page, so no database
        // connection is held during it.
        sqlSession.close();
        // Success is returned only after the caller leaves the room.
        channel.confbridge( room, "");
        return R.success();
      }
    }
    // Calls for any other business key are handed to the next handler unchanged.
    return getNext().handle(dialApp, request, channel);
  }
}
