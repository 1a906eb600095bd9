/*
 * Reads this machine's WAN settings from files on disk. getIfcfgSuffix loads a properties file and
 * returns the interface suffix stored under USCALE_WAN. getNetworkInfo appends that suffix to the
 * ifcfg path, loads that file, and returns its address, netmask, gateway and first DNS entry,
 * keyed by Redis key names. Every value passes through getPropertyValue and format, which trim it
 * and strip surrounding quotes. A missing file or a read failure yields null rather than an
 * exception.
 */
package com.zenvilix.asterisk.base.utils;

import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class NetworkUtils {

    /**
     * The suffix from getIfcfgSuffix is appended directly, so a suffix of eth0 gives
     * .../ifcfg-eth0.
     */
    private static final String IFCFG_PATH="/etc/sysconfig/network-scripts/ifcfg-";
    private static final String DEVICE_INFO_PATH="/etc/device_info.conf";
        
    /**
     * 读取实际的ifcgf或者eth文件
     * @return ifcgf文件后缀
     */
    public static String getIfcfgSuffix(){
        File file=new File(DEVICE_INFO_PATH);
        if(!file.exists()){
            return null;
        }
        try(InputStream inputStream =new FileInputStream(file)) {
            Properties properties=new Properties();
            properties.load(inputStream);
            // Properties.load reads key=value lines. The value may be quoted, so it goes through
            // format, and an absent key yields null.
            return getPropertyValue(properties, "USCALE_WAN");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * WAN IP相关信息
     * @return 相关信息
     */
    public static HashMap<String, String> getNetworkInfo(){
        String suffix= getIfcfgSuffix();
        // A blank suffix is treated like a missing one, since the path would otherwise name the
        // bare ifcfg- prefix.
        if(StringUtils.isBlank(suffix)){
            return null;
        }
        String networkPath=IFCFG_PATH+suffix;
        File file   = new File(networkPath);
        if(!file.exists()){
            return null;
        }
        try (InputStream inputStream=new FileInputStream(file)) {
            HashMap<String, String> result = new HashMap<>();
            Properties properties = new Properties();
            properties.load(inputStream);
            // Keys absent from the file are stored as null values, so the map holds all four keys
            // whenever the file is readable.
            String IPADDR = getPropertyValue(properties, "IPADDR");
            String NETMASK = getPropertyValue(properties, "NETMASK");
            String GATEWAY = getPropertyValue(properties, "GATEWAY");
            String DNS1 = getPropertyValue(properties, "DNS1");
            result.put(RedisKeyEnum.WAN_IPADDR.getKey(),IPADDR);
            result.put(RedisKeyEnum.WAN_NETMASK.getKey(),NETMASK);
            result.put(RedisKeyEnum.WAN_GATEWAY.getKey(),GATEWAY);
            result.put(RedisKeyEnum.WAN_DNS1.getKey(),DNS1);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取配置文件中的value
     * @param properties 配置文件
     * @param key        key
     * @return 返回字符串类型的value
     */
    public static String getPropertyValue(Properties  properties,String key) {
        try {
            String result=properties.getProperty(key);
            return format(result);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 去掉多余的符号
     * @param content 字符串
     * @return 删除后的字符串
     */
    public static String format(String content){
        if(StringUtils.isNotBlank(content)){
            content=content.trim();
            if(content.startsWith("\"")){
                content=content.replaceFirst("\"","");
            }
            if(content.endsWith("\"")){
                content=content.substring(0,content.lastIndexOf("\""));
            }
            if(content.startsWith("'")){
                content=content.replaceFirst("'","");
            }
            if(content.endsWith("'")){
                content=content.substring(0,content.lastIndexOf("'"));
            }
        }
        return content;
    }
}
