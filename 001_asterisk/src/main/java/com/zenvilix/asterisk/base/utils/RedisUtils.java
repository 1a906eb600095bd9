/*
 * Wraps Jedis calls for the rest of the program. Each method borrows a connection from RedisPool,
 * runs one command or pipeline, and returns the connection by closing it in try-with-resources.
 * The write and delete helpers swallow JedisDataException, so a server-side command error is
 * silent, while the read helpers let it propagate. The gen/get key helpers only build key strings
 * by appending an id to a RedisKeyEnum prefix, and extractAccountCode takes the text after a key's
 * last colon.
 */
package com.zenvilix.asterisk.base.utils;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.params.SetParams;

public class RedisUtils {
    private RedisUtils() {}

    /**
     * save or update value in redis
     * <p>if expireTime equals null,then does not setting an expiration time</p>
     */
    public static void jedisSaveOrUpdate(String key, String value) {
        jedisSaveOrUpdate(key, value, null);
    }

    /**
     * @param expireTime seconds
     */
    public static void jedisSaveOrUpdate(String key, String value, Integer expireTime) {
        // With no expiry the default SetParams adds no option, so SET keeps the key until it is
        // overwritten or deleted. ObjectUtils.isEmpty is true here only for null.
        SetParams timeout = new SetParams();
        if (!ObjectUtils.isEmpty(expireTime)) {
            timeout.ex(expireTime);
        }
        try (Jedis jedis = RedisPool.getJedisResource()) {
            jedis.set(key, value, timeout);
        } catch (final JedisDataException e) {
        }
    }

    /**
     * query a value in redis
     *
     * @param jedisKey key
     * @return return value
     */
    public static String jedisQuery(String jedisKey) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            return jedis.get(jedisKey);
        }
    }

    /**
     * query a value in redis
     *
     * @param jedisKeyList List of keys
     * @return return List of values
     */
    public static List<Object> jedisQuery(List<String> jedisKeyList) {
        if (CollectionUtils.isEmpty(jedisKeyList)) {
            return new ArrayList<>();
        }
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // All GETs go out in one round trip. syncAndReturnAll returns the replies in the order
            // the keys were queued, with null for missing keys.
            Pipeline pipe = jedis.pipelined();
            for (String jedisKey : jedisKeyList) {
                pipe.get(jedisKey);
            }
            return pipe.syncAndReturnAll();
        }
    }

    /**
     * Pairs each key with the reply at the same index, relying on the pipeline keeping order. A
     * key listed twice ends up as one map entry.
     */
    public static Map<String, Object> jedisQueryReturnWithKey(List<String> jedisKeyList) {
        List<Object> result = jedisQuery(jedisKeyList);
        Map<String, Object> m = new HashMap<>(jedisKeyList.size());
        for (int cnt = 0; cnt < jedisKeyList.size(); cnt++) {
            m.put(jedisKeyList.get(cnt), result.get(cnt));
        }
        return m;
    }

    /**
     * deletes the key whose value is to be deleted
     *
     * @param jedisKey key
     */
    public static Long jedisDelete(String jedisKey) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // DEL returns how many keys were removed, which is 0 or 1 here. Null is returned only
            // when the server answers with a data error.
            return jedis.del(jedisKey);
        } catch (final JedisDataException e) {
        }
        return null;
    }

    public static String genParkKey(String caller) {
        return RedisKeyEnum.PARK.getKey() + caller;
    }

    public static String genOnlyServiceKey(String caller) {
        return RedisKeyEnum.ONLYSERVICE_LAST_ANSWER.getKey() + caller;
    }

    public static String getExtensionState(String accountCode) {
        return RedisKeyEnum.EXTENSION_STATE.getKey() + accountCode;
    }

    public static String getBusinessKey(String exten) {
        return RedisKeyEnum.BUSINESS.getKey() + exten;
    }

    public static String getStateBeforeChange(String key) {
        return RedisKeyEnum.STATE_BEFORE_CHANGE.getKey() + key;
    }

    /**
     * extracts the accountCode from redis key
     */
    public static String extractAccountCode(String jedisKey) {
        // With no colon, lastIndexOf gives -1 and the whole key is returned. For a:b:1001 the
        // result is 1001.
        return jedisKey.substring(jedisKey.lastIndexOf(":") + 1);
    }

    public static Set<String> getPrefixKeyValue(String pattern) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // The prefix is used as a KEYS glob pattern, so characters such as * or ? inside it
            // also act as wildcards.
            return jedis.keys(pattern + "*");
        }
    }

    public static void deletePrefixKey(String pattern) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            Set<String> keySet = jedis.keys(pattern + "*");
            // DEL needs at least one key, so an empty match skips the call.
            if (!keySet.isEmpty()) {
                jedis.del(keySet.toArray(new String[0]));
            }
        } catch (JedisDataException e) {

        }

    }

    public static void incr(String key) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // INCR treats a missing key as 0, so the first call stores 1.
            jedis.incr(key);
        } catch (JedisDataException e) {

        }
    }

    public static void decr(String key) {
        try (Jedis jedis = RedisPool.getJedisResource()) {
            // This clamps the counter at zero. For example, decrementing a missing key gives -1,
            // which is then overwritten with "0". Both steps run as one atomic script.
            jedis.eval("local v = redis.call('decr', KEYS[1]) "
                    + "if v < 0 then redis.call('set', KEYS[1], '0') end "
                    + "return v", 1, key);
        } catch (JedisDataException e) {

        }
    }


}
