/*
 * During ringing, checks whether the dialed device is being consulted. If so, it copies the
 * matching console group entry to a backup key so the transferred host's data is kept. Other
 * events go to the next handler.
 */
package com.zenvilix.asterisk.handler.event_chain;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.manager.event.DialStateEvent;
import org.asteriskjava.manager.event.ManagerEvent;

import redis.clients.jedis.Jedis;

/**
 * 转接振铃时，备份被转接的主持人信息
 */
public class DialStateHandler extends EventHandler {


    @Override
    public void handle(ManagerEvent event) {
        if (event instanceof DialStateEvent) {
            /*振铃的时候监听是否执行了转接操作*/
            DialStateEvent dialStateEvent = (DialStateEvent)event;
            // From "Local/1001@from-internal-0001;1" this yields "1001@from". The check below
            // requires the "@from" suffix and strips it to look up the consulting key for "1001".
            String deviceId = dialStateEvent.getDestChannel().split("/")[1].split("-")[0];
            try (Jedis jedis = RedisPool.getJedisResource()){
                if(deviceId.contains("@from") && jedis.exists(RedisKeyEnum.CONSULTING.getKey() + deviceId.replace("@from",""))){
                    List<String> list = new ArrayList<>(jedis.keys(RedisKeyEnum.BRIDGE_CONSOLE_GROUP.getKey() + dialStateEvent.getDestConnectedLineNum() + ":*"));
                    // Only a single matching console group key is copied. Zero or several matches
                    // leave the backup key unchanged.
                    if(list.size() == 1){
                        /*这里只允许被转接一个主持人角色*/
                        jedis.set(RedisKeyEnum.BRIDGE_BACKUP.getKey() + dialStateEvent.getDestConnectedLineNum(),jedis.get(list.get(0)));
                    }
                }
            }

        } else {
            getNext().handle(event);
        }
    }
}
