/*
 * Reads the ip_addr entry of the system configuration table and pulls the address field out of its
 * JSON value with fastjson.
 */
package com.zenvilix.asterisk.mappers;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.IpAddr;
import com.zenvilix.asterisk.entity.SysConfigInfo;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public interface SysConfigInfoMapper extends BaseMapper<SysConfigInfo> {

    /**
     * 获取配置的ip地址
     */
    default String getIpAddr(){
        // Stays as the empty string when the row is missing or its value is blank, so callers get
        // a string rather than null in those cases.
        String ipAddr = "";
        SysConfigInfo sysConfigInfo = selectOne(new LambdaQueryWrapper<SysConfigInfo>()
                .eq(SysConfigInfo::getModeName, "ip_addr"));
        if(ObjectUtils.isNotEmpty(sysConfigInfo)){
            String model_value = sysConfigInfo.getModeValue();
            if(StringUtils.isNotBlank(model_value)){
                IpAddr ip= JSONObject.parseObject(model_value,IpAddr.class);
                // If the JSON has no address key, getAddress yields null and that null is
                // returned.
                ipAddr = ip.getAddress();
            }
        }
        return ipAddr;
    }

}
