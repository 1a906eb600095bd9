/*
 * Starts an emergency page from an AGI channel. It reads the paging group, has
 * PagingGroupUtils.confbridge dial the extension and the group's members into a newly named
 * ConfBridge room, then sets this channel's bridge options and joins the same room as the marked
 * user.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.GsPagingGroup;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPlayPrompToneEnum;
import com.zenvilix.asterisk.base.mappers.GsPagingGroupMapper;
import com.zenvilix.asterisk.entity.R;

import java.util.UUID;

import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public class EmergencyCallUtils {

    public static R pagingGroup(AgiChannel channel, AgiRequest request, int emergencyGroupId,String ext) throws AgiException {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            GsPagingGroupMapper gsPagingGroupMapper = session.getMapper(GsPagingGroupMapper.class);

            GsPagingGroup pagingGroup = gsPagingGroupMapper.getByGroupId(emergencyGroupId);

            GsPagingGroupPlayPrompToneEnum playPromptTone = pagingGroup.getPlayPromptTone();

            if (playPromptTone == GsPagingGroupPlayPrompToneEnum.PLAY_PROMPT_TONE_YES) {
                // The caller hears a beep on joining only when the group is set to play a prompt
                // tone.
                channel.setVariable("CONFBRIDGE(user,announcement)", "beep");
            }

            String callerIdName = ChannelUtils.getOriginalCallerNum(channel);

            // Hyphens are stripped from the UUID, leaving a 32-character hex suffix that makes
            // each room unique per call.
            String room = "pagingGroupRoom-" + UUID.randomUUID().toString().replace("-", "");

            PagingGroupUtils.confbridge(request.getAccountCode(), room,emergencyGroupId, callerIdName,ext);

            channel.setVariable("CONFBRIDGE(bridge,sound_has_joined)", "");
            channel.setVariable("CONFBRIDGE(bridge,sound_has_left)", "");
            channel.setVariable("CONFBRIDGE(user,announce_only_user)", "no");
            channel.setVariable("CONFBRIDGE(user,dsp_drop_silence)", "yes");

            // Every leg dialed by confbridge has wait_marked and end_marked set, so those legs
            // start hearing when this marked channel arrives and are dropped when it leaves.
            channel.setVariable("CONFBRIDGE(user,marked)", "yes");
            session.close();
            channel.confbridge(room, "");
        }
        return R.success();
    }
}
