/*
 * Manages a SIP user's opened simple and complex businesses, each kept as a comma-separated key
 * string on the user object. Add methods drop any existing copy of a key and append it at the end,
 * and delete methods filter it out. The is-open checks split the string and compare keys exactly.
 * These methods only read or change the in-memory user and never save it. Registration checks
 * search a supplied list, unregister deletes a registration through DBTools and plays a
 * confirmation, and existSimpleBusiness reads the stored string from the database instead.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;

/**
 * 用户业务工具类
 */
public class UserBusinessUtils {

    /**
     * 简单业务 key 拼接分隔符
     */
    public static final String BUSINESS_KEY_SEPARATE = ",";

    private UserBusinessUtils() {
    }

    /**
     * 添加简单业务
     *
     * @param key     简单业务代码
     * @param sipUser 用户
     */
    public static void addSimpleBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        String origin = sipUser.getSimpleBusiness();
        // A null or empty list makes the key the whole list.
        if (ObjectUtils.isEmpty(origin)) {
            sipUser.setSimpleBusiness(key);
        } else {
            // Removing and then appending keeps keys unique and moves an existing key to the end:
            // "A,B,C" plus B gives "A,C,B".
            List<String> list = Arrays.stream(origin.split(BUSINESS_KEY_SEPARATE))
                    .filter(item -> !item.equals(key))
                    .collect(Collectors.toList());
            list.add(key);
            sipUser.setSimpleBusiness(StringUtils.join(list, BUSINESS_KEY_SEPARATE));
        }
    }

    /**
     * 添加多个简单业务
     *
     * @param keys    多个简单业务代码
     * @param sipUser 用户
     */
    public static void addSimpleBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {
        String origin = sipUser.getSimpleBusiness();
        if (ObjectUtils.isEmpty(origin)) {
            // On an empty list the keys are joined as given, so duplicates stay: {A,A} gives
            // "A,A". The per-key path below removes them instead.
            sipUser.setSimpleBusiness(StringUtils.join(keys, BUSINESS_KEY_SEPARATE));
        } else {
            for (String key : keys) {
                // Each call re-reads the string the previous key just updated.
                addSimpleBusiness(key, sipUser);
            }
        }
    }

    /**
     * 删除简单业务
     *
     * @param key     简单业务代码
     * @param sipUser 用户
     */
    public static void delSimpleBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        String origin = sipUser.getSimpleBusiness();
        if (!ObjectUtils.isEmpty(origin)) {
            // Every copy of the key is removed: "A,B,A" minus A gives "B". Removing the last key
            // leaves an empty string, not null.
            String[] res = Arrays.stream(origin.split(BUSINESS_KEY_SEPARATE))
                    .filter(item -> !item.equals(key))
                    .toArray(String[]::new);

            sipUser.setSimpleBusiness(StringUtils.join(res, BUSINESS_KEY_SEPARATE));
        }
    }

    /**
     * 删除多个简单业务
     *
     * @param keys    多个简单业务代码
     * @param sipUser 用户
     */
    public static void delSimpleBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {
        String origin = sipUser.getSimpleBusiness();
        // A null or empty list leaves the user unchanged, whatever keys holds.
        if (!ObjectUtils.isEmpty(origin)) {
            for (String key : keys) {
                delSimpleBusiness(key, sipUser);
            }
        }
    }

    /**
     * 查询是否开通简单业务
     *
     * @param key     简单业务代码
     * @param sipUser 用户
     * @return true|false
     */
    public static boolean isOpenSimpleBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        // A null user has no business. A null key never matches, because equals is called on the
        // stored entries.
        if (sipUser == null) return false;

        String origin = sipUser.getSimpleBusiness();

        if (!ObjectUtils.isEmpty(origin)) {
            // Exact, case-sensitive comparison with no trimming, so " B" from "A, B" does not
            // match "B".
            for (String s : origin.split(BUSINESS_KEY_SEPARATE)) {
                if (s.equals(key)) return true;
            }
        }

        return false;
    }

    /**
     * 查询是否开通某一个简单业务
     *
     * @param keys    多个简单业务代码
     * @param sipUser 用户
     * @return true|false
     */
    public static boolean isOpenSimpleBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {
        if (sipUser == null) return false;

        String origin = sipUser.getSimpleBusiness();

        if (!ObjectUtils.isEmpty(origin)) {
            // true as soon as any key is opened; an empty keys array gives false.
            for (String key : keys) {
                boolean res = isOpenSimpleBusiness(key, sipUser);
                if (res) return true;
            }
        }
        return false;
    }

    /**
     * 添加复合业务
     *
     * @param key     复合业务key
     * @param sipUser 用户
     */
    public static void addComplexBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        // Same rules as the simple-business add, applied to the complex-business string.
        String origin = sipUser.getComplexBusiness();
        if (ObjectUtils.isEmpty(origin)) {
            sipUser.setComplexBusiness(key);
        } else {
            List<String> list = Arrays.stream(origin.split(BUSINESS_KEY_SEPARATE))
                    .filter(item -> !item.equals(key))
                    .collect(Collectors.toList());
            list.add(key);
            sipUser.setComplexBusiness(StringUtils.join(list, BUSINESS_KEY_SEPARATE));
        }
    }

    /**
     * 添加多个复合业务
     *
     * @param keys    多个复合业务 key
     * @param sipUser 用户
     */
    public static void addComplexBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {
        String origin = sipUser.getComplexBusiness();
        if (ObjectUtils.isEmpty(origin)) {
            sipUser.setComplexBusiness(StringUtils.join(keys, BUSINESS_KEY_SEPARATE));
        } else {
            for (String key : keys) {
                addComplexBusiness(key, sipUser);
            }
        }
    }

    /**
     * 删除复合业务
     *
     * @param key     复合业务 key
     * @param sipUser 用户
     */
    public static void delComplexBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        // Removes every copy of the key from the complex string and leaves an empty string when
        // none remain.
        String origin = sipUser.getComplexBusiness();
        if (!ObjectUtils.isEmpty(origin)) {
            String[] res = Arrays.stream(origin.split(BUSINESS_KEY_SEPARATE))
                    .filter(item -> !item.equals(key))
                    .toArray(String[]::new);

            sipUser.setComplexBusiness(StringUtils.join(res, BUSINESS_KEY_SEPARATE));
        }
    }

    /**
     * 删除多个复合业务
     *
     * @param keys    多个复合业务 Key
     * @param sipUser 用户
     */
    public static void delComplexBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {
        String origin = sipUser.getComplexBusiness();
        if (!ObjectUtils.isEmpty(origin)) {
            for (String key : keys) {
                delComplexBusiness(key, sipUser);
            }
        }
    }

    /**
     * 查询是否开通复合业务
     *
     * @param key     复合业务 Key
     * @param sipUser 用户
     * @return true|false
     */
    public static boolean isOpenComplexBusiness(String key, SipUserMapper.UmSipUser sipUser) {

        // Same exact, untrimmed match as the simple check, on the complex-business string.
        if (sipUser == null) return false;

        String origin = sipUser.getComplexBusiness();

        if (!ObjectUtils.isEmpty(origin)) {
            for (String s : origin.split(BUSINESS_KEY_SEPARATE)) {
                if (s.equals(key)) return true;
            }
        }
        return false;
    }

    /**
     * 查询是否开通某一个复合业务
     *
     * @param keys    多个复合业务 keys
     * @param sipUser 用户
     * @return true|false
     */
    public static boolean isOpenComplexBusiness(String[] keys, SipUserMapper.UmSipUser sipUser) {

        if (sipUser == null) return false;

        String origin = sipUser.getComplexBusiness();

        if (!ObjectUtils.isEmpty(origin)) {
            for (String key : keys) {
                // true on the first opened key; an empty keys array gives false.
                boolean res = isOpenComplexBusiness(key, sipUser);
                if (res) return true;
            }
        }
        return false;
    }

    /**
     * 根据业务代码判断对应的业务是否注册
     *
     * @param businessKey           业务代码
     * @param registeredBusinesses registeredBusinesses
     * @return true|false
     */
    public static boolean isRegisteredBusiness(String businessKey, List<String> registeredBusinesses) {
        // registeredBusinesses must be non-null here; only the array overload guards against null.
        return registeredBusinesses.contains(businessKey);
    }

    /**
     * 判断指定业务是否注册
     *
     * @param businessKeys          多个业务代码
     * @param registeredBusinesses 已注册的业务代码
     * @return true|false
     */
    public static boolean isRegisteredBusiness(String[] businessKeys, List<String> registeredBusinesses) {
        // A null or empty list gives false without looking at any key.
        if(!ObjectUtils.isEmpty(registeredBusinesses)){
            for (String key : businessKeys) {
                boolean res = isRegisteredBusiness(key, registeredBusinesses);
                if (res) return true;
            }
        }
        return false;
    }

    /**
     * 注销指定的业务
     *
     * @param channel              当前channel
     * @param businessEnum 要注销的业务
     * @throws AgiException agi exception
     */
    public static void unregister(DialApp dialApp, AgiChannel channel, SipUserBusinessEnum businessEnum) throws AgiException {

        // The registration to delete is found by the route result's device id together with the
        // business code.
        String deviceId = dialApp.getRouteResult().getDeviceId();

        DBTools.deleteRegisterBusiness(deviceId, businessEnum.getCode());

        String[] files = {VoiceFileEnum.G_UNREGISTER_SUCCESS.getCode()};
        // The success prompt plays after the delete call returns.
        channel.sendCommand(new PlaybackCommand(2, files));
    }

    /**
     * 判断被叫用户是否开通简单业务
     * @param code   简单业务代码
     * @param number 用户号码
     * @return true|false
     */
    public static boolean existSimpleBusiness(String code, String number ) {
         // 构建 SqlSession
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            // 从 SqlSession 中获取 classname 对应的 Mapper
           SipUserMapper sipUserMapper  = session.getMapper(SipUserMapper.class);
          
            // Reads the stored list from the database by device id. It reflects persisted state, not
            // changes made to an in-memory user by the add and delete methods.
            String simpleBusiness = sipUserMapper.getSimpleBusiness(number);

            // A blank stored value means no simple business is opened.
            if(StringUtils.isBlank(simpleBusiness)) return false;

            // Splits on a plain comma, the same separator as BUSINESS_KEY_SEPARATE, and needs an
            // exact match of code.
            List<String> simple_Business = Arrays.asList(simpleBusiness.split(","));
            
            return simple_Business.contains(code);
        }
    }

}
