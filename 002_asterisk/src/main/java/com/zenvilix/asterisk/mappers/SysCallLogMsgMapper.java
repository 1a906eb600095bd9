/*
 * Looks up the logindex stored on the SysCallLogMsg row whose remarks equal a given value, and
 * reports a blank input, a missing row or a blank logindex uniformly as null.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.SysCallLogMsg;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public interface SysCallLogMsgMapper extends BaseMapper<SysCallLogMsg> {

    /**
     * 根据remarks获取 logindex
     * @param remarks
     * @return
     */
     default String getLogindex(String remarks){
         // Blank input returns before any query runs, so null, an empty string or whitespace all
         // give null.
         if(StringUtils.isBlank(remarks)){
             return null;
         }
        LambdaQueryWrapper<SysCallLogMsg> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysCallLogMsg::getRemarks,remarks);
        SysCallLogMsg sysCallLogMsg = selectOne(queryWrapper);
         if(ObjectUtils.isEmpty(sysCallLogMsg)){
            return  null;
         }
         // A blank logindex is reported as null as well, so callers need only a null check.
         if(StringUtils.isBlank(sysCallLogMsg.getLogindex())){
             return null;
         }
         return  sysCallLogMsg.getLogindex();
     }
}
