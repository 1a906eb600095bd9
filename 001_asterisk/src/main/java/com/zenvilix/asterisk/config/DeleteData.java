/*
 * Clears leftover Redis data before the manager interface starts. For each of three key prefixes
 * it finds every matching key and deletes the keys one by one. It must run before fresh state is
 * written, or keys under these prefixes would be removed too.
 */
package com.zenvilix.asterisk.config;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteData {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteData.class);

    private static final Gson GSON = new Gson();

    private DeleteData() {
    }

    /**
     * Each prefix is matched with a trailing wildcard, so every key starting with it is deleted.
     */
    private static final String[] array = {
            RedisKeyEnum.EXTENSIONSTATE.getKey(),
            RedisKeyEnum.BRIDGE_CONSOLEGROUP.getKey(),
            RedisKeyEnum.CONFERENCE_ADMIN.getKey()
    };

    public static void init() {
        LOGGER.debug("ami启动中，正在清空所有设备状态、清空通话时未删除的桥接数据");
        for (String business : array) {
            DeleteDataBeforeStartAMI(business);
        }
        LOGGER.debug("ami启动中，所有的设备状态已清空、所有的清空通话时未删除的桥接数据已清空");
    }


    private static void DeleteDataBeforeStartAMI(String business) {
        List<String> keyList = new ArrayList<>(RedisUtils.getPrefixKeyValue(business));
        if (!CollectionUtils.isEmpty(keyList)) {
            for (String key : keyList) {
                RedisUtils.jedisDelete(key);
            }
        }
    }
}
