/*
 * Finds one voicemail box record by its mailbox number through MyBatis-Plus.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.GsVms;

public interface GsVmsMapper extends BaseMapper<GsVms> {

    default GsVms queryGsVmsByVoiceMailboxNumber(String voiceMailboxNumber){
        LambdaQueryWrapper<GsVms> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(GsVms::getVoiceMailboxNumber,voiceMailboxNumber);
        // selectOne gives null when no mailbox has this number, so callers must check the result.
        GsVms gsVms = selectOne(wrapper);
        return gsVms;
    }
}
