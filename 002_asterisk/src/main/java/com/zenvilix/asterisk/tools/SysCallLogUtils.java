/*
 * Builds and stores call log records for AGI programs through MyBatis mappers on sessions from
 * C3P0DataSourceFactory. initSysCallLog fills a record from the request and channel, with status 0
 * and remark "success". save and update then look up the remark in a message table and, when an
 * entry is found, replace the remark with that index before writing. getLogSwitch reads a logging
 * switch status by id and defaults to "1".
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.entity.SysCallLog;
import com.zenvilix.asterisk.entity.SysLogSwitch;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.mappers.SysCallLogMapper;
import com.zenvilix.asterisk.mappers.SysCallLogMsgMapper;
import com.zenvilix.asterisk.mappers.SysLogSwitchMapper;

import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public class SysCallLogUtils {

    /**
     * The caller comes from the channel's caller-id variable and falls back to the request's
     * account code when that value is blank.
     */
    public static SysCallLog initSysCallLog(AgiRequest request, AgiChannel channel, String modeName) throws AgiException {
        String num = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());
        SysCallLog sysCallLog = new SysCallLog();
        sysCallLog.setCaller(StringUtils.isNotBlank(num) ? num : request.getAccountCode());
        sysCallLog.setCalled(request.getExtension());
        // 程序名称
        sysCallLog.setBusinessClass(modeName);
        // Defaults describe a successful call; the record is only built here and is not stored
        // until save is called.
        sysCallLog.setStatus(0);
        sysCallLog.setRemarks("success");

        return sysCallLog;
    }

    public static int save(SysCallLog sysCallLog) {

        // -1 marks a null record, so it stays apart from the mapper's row count.
        if(ObjectUtils.isEmpty(sysCallLog)) return -1;

        // 构建 SqlSession
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // 从 SqlSession 中获取 classname 对应的 Mapper
            SysCallLogMapper sysCallLogMapper = session.getMapper(SysCallLogMapper.class);
            SysCallLogMsgMapper sysCallLogMsgMapper = session.getMapper(SysCallLogMsgMapper.class);
          
            // The remark text is mapped to an index through the message table; with no match, the
            // text is stored unchanged.
            String index=sysCallLogMsgMapper.getLogindex(sysCallLog.getRemarks());
           
            // 替换备注
            if(StringUtils.isNotBlank(index)) {
               sysCallLog.setRemarks(index);
            }
            // The call time is stamped when saving, not when initSysCallLog built the record.
            sysCallLog.setCallTime(new Date());
            // 执行操作
            return sysCallLogMapper.insert(sysCallLog);
        }
    }

    public static int update(SysCallLog sysCallLog) {

        // An update needs an id; without one, -1 is returned and nothing is written.
        if (ObjectUtils.isEmpty(sysCallLog) || sysCallLog.getId() == null) return -1;

        // 构建 SqlSession
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // 从 SqlSession 中获取 classname 对应的 Mapper
            SysCallLogMapper sysCallLogMapper = session.getMapper(SysCallLogMapper.class);
             SysCallLogMsgMapper sysCallLogMsgMapper = session.getMapper(SysCallLogMsgMapper.class);
          
            // Same remark-to-index replacement as save, so a record can be saved and later updated
            // with a new remark text.
            String index=sysCallLogMsgMapper.getLogindex(sysCallLog.getRemarks());
           
            // 替换备注
            if(StringUtils.isNotBlank(index)) {
               sysCallLog.setRemarks(index);
            }
            // 执行操作
            return sysCallLogMapper.update(sysCallLog);
        }
    }

    public static String getLogSwitch(Long id) {
        // Returned as is when no switch row exists for id.
        String callLogSwitch = "1";
        // 构建 SqlSession
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // 从 SqlSession 中获取 classname 对应的 Mapper
            SysLogSwitchMapper sysLogSwitchMapper = session.getMapper(SysLogSwitchMapper.class);
            // 执行操作
            SysLogSwitch sysLogSwitch = sysLogSwitchMapper.getSysLogSwitchById(id);
            if(ObjectUtils.isNotEmpty(sysLogSwitch)) {
                callLogSwitch = sysLogSwitch.getStatus();
            }
        }
        return callLogSwitch;
    }

}
