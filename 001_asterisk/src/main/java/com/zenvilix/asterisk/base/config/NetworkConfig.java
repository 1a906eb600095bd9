/*
 * Copies the WAN address, netmask, gateway and first DNS entries from NetworkUtils.getNetworkInfo
 * into Redis. Each RedisKeyEnum key string serves as both the map key and the Redis key. A null
 * map skips all writes, and an entry missing from the map leaves any existing Redis value for that
 * key unchanged.
 */
package com.zenvilix.asterisk.base.config;

import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.NetworkUtils;
import com.zenvilix.asterisk.base.utils.RedisUtils;

import java.util.HashMap;

public class NetworkConfig {

    private NetworkConfig() {
    }

    public static void init() {
        HashMap<String, String> networkInfo = NetworkUtils.getNetworkInfo();
        if (networkInfo != null) {
            // containsKey is tested, not the value, so a key mapped to null is still passed to
            // jedisSaveOrUpdate.
            if (networkInfo.containsKey(RedisKeyEnum.WAN_IPADDR.getKey())) {
                String WAN_IPADDR = networkInfo.get(RedisKeyEnum.WAN_IPADDR.getKey());
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.WAN_IPADDR.getKey(), WAN_IPADDR);
            }
            if (networkInfo.containsKey(RedisKeyEnum.WAN_NETMASK.getKey())) {
                String WAN_NETMASK = networkInfo.get(RedisKeyEnum.WAN_NETMASK.getKey());
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.WAN_NETMASK.getKey(), WAN_NETMASK);
            }
            if (networkInfo.containsKey(RedisKeyEnum.WAN_GATEWAY.getKey())) {
                String WAN_GATEWAY = networkInfo.get(RedisKeyEnum.WAN_GATEWAY.getKey());
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.WAN_GATEWAY.getKey(), WAN_GATEWAY);
            }
            if (networkInfo.containsKey(RedisKeyEnum.WAN_DNS1.getKey())) {
                String WAN_DNS1 = networkInfo.get(RedisKeyEnum.WAN_DNS1.getKey());
                RedisUtils.jedisSaveOrUpdate(RedisKeyEnum.WAN_DNS1.getKey(), WAN_DNS1);
            }
        }
    }
}
