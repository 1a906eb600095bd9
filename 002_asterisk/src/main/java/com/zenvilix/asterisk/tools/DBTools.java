/*
 * Provides database and dialling helpers for AGI call handling. Each lookup opens its own MyBatis
 * SqlSession from C3P0DataSourceFactory in try-with-resources, gets one mapper and returns its
 * result after the session closes. Only the register-state write and delete pass true when
 * opening. It also builds dial strings: a protocol/number[/extra] string from a local-number row,
 * and a Local channel string whose dialplan context depends on how the call entered.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.DialPlanEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserOnlyServiceMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;

import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库操作工具类
 *
 */
public class DBTools {

    private static final Logger LOGGER = LoggerFactory.getLogger(DBTools.class);

    /**
     * Anchored pattern: one to 32 ASCII digits and nothing else.
     */
    private static final String NUMBER_PATTERN = "^\\d{1,32}$";

    /**
     * 验证是否是纯数字
     */
    public static boolean paramIsNumber(String param) {
        // The pattern is recompiled on every call. Examples: "1001" matches; "", "+86" and a
        // 33-digit string do not; a null param throws NullPointerException.
        Pattern pattern = Pattern.compile(NUMBER_PATTERN);
        return pattern.matcher(param).matches();
    }

    /**
     * 删除注册业务状态
     *
     * @param deviceId   设备id
     * @param businessKey 业务key
     */
    public static void deleteRegisterBusiness(String deviceId, String businessKey) {
        // Opened with the true flag that both register-state writes use; the read methods call
        // openSession without it.
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            UmUserBusinessRegisterStateMapper umUserBusinessRegisterStateMapper = session.getMapper(UmUserBusinessRegisterStateMapper.class);
            umUserBusinessRegisterStateMapper.deleteRegisterState(deviceId, businessKey);
        }
    }

    /**
     * 注册业务
     *
     */
    public static void registerBusiness(DialApp dialApp, AgiChannel channel, SipUserBusinessEnum businessEnum)
            throws AgiException {
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            UmUserBusinessRegisterStateMapper umUserBusinessRegisterStateMapper = session.getMapper(UmUserBusinessRegisterStateMapper.class);
            // Records the business as registered for the route result's device id, storing the YES
            // code through saveOrUpdate.
            umUserBusinessRegisterStateMapper.saveOrUpdateRegisterState(dialApp.getRouteResult().getDeviceId(), businessEnum.getCode(), AgiChannelParamValueEnum.YES.getCode());
        }

        // Playback runs after the session has closed, so an AgiException from it reaches the
        // caller after the state write call has already returned.
        String[] files = {VoiceFileEnum.G_REGISTER_SUCCESS.getCode()};
        channel.sendCommand(new PlaybackCommand(2, files));
    }

    /**
     * 获取指定业务信息
     *
     * @param num 本机号码
     * @return servicesInfo 业务信息
     */
    public static SipUserMapper.UmSipUser getUserBusiness(String num) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            return sipUserMapper.getOne(num);
        }
    }

    /**
     * 获取指定业务信息
     *
     * @param deviceId 设备id
     * @return servicesInfo 业务信息
     */
    public static SipUserMapper.UmSipUser getUserBusinessByDeviceId(String deviceId) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            // Passes the device id to the same getOne query that getUserBusiness uses;
            // getUserBusinessByDeviceId2 is the variant that calls getOneByDeviceId.
            return sipUserMapper.getOne(deviceId);
        }
    }

    /**
     * 获取指定业务信息
     *
     * @param deviceId 设备id
     * @return servicesInfo 业务信息
     */
    public static SipUserMapper.UmSipUser getUserBusinessByDeviceId2(String deviceId) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
            return sipUserMapper.getOneByDeviceId(deviceId);
        }
    }

    /**
     * 获取指定本机号码
     *
     * @param accountcode 本机号码
     * @return servicesInfo 本机号码
     */
    public static UmLocalNumberMapper.UmLocalNumber getLocalNumberByAccountCode(String accountcode) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmLocalNumberMapper localNumberMapper = session.getMapper(UmLocalNumberMapper.class);
            return localNumberMapper.getLocalNumberByAccountCode(accountcode);
        }
    }

    /**
     * 根据号码获取指定本机号码
     *
     * @param number 本机号码
     * @return servicesInfo 本机号码
     */
    public static UmLocalNumberMapper.UmLocalNumber getLocalNumberByNumber(String number) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmLocalNumberMapper localNumberMapper = session.getMapper(UmLocalNumberMapper.class);
            return localNumberMapper.getLocalNumberByNumber(number);
        }
    }


    /**
     * 获取指定拨号号码
     *
     * @param accountcode 本机号码
     * @return servicesInfo 电话号码
     */
    public static String getDialNumber(String accountcode) {
        // Takes two steps: load the local-number row by accountcode, then format it with
        // getLocalNumber.
        UmLocalNumberMapper.UmLocalNumber localNumber = DBTools.getLocalNumberByAccountCode(accountcode);
        // An accountcode with no row gives null.
        if (localNumber == null) {
            return null;
        }
        return getLocalNumber(localNumber);
    }

    /**
     * 检查是否是纯服务成员
     * @param number 号码
     * @return 查询结果
     */
    public static String checkIsOnlyServiceMemberReNum(String number) {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UmSipUserOnlyServiceMapper autoRegisterPhoneMapper = session.getMapper(
                    UmSipUserOnlyServiceMapper.class);
            return autoRegisterPhoneMapper.checkIsOnlyServiceMemberReNum(number);
        }
    }

    /**
     * 按呼入类型拼出 Local 外呼拨号串
     * @param number 号码
     * @param channel agi通道
     * @return 拨号串
     */
    public static String getOuterNumber(String number, AgiChannel channel) {

        // EXTEN is the fallback kept when reading the variable throws; the error is logged and the
        // string is still built.
        String uscaleEntrace = UscaleEntraceEnum.EXTEN.getCode();

        try {
            uscaleEntrace = channel.getVariable(AgiChannelParamKeyEnum.ASTERISK_USCALE_ENTRACE.getCode());
        } catch (AgiException e) {
            LOGGER.error("获取呼入类型异常");
        }

        // Only an exact TRUNK value selects the from-trunk context; EXTEN, any other text and a
        // null variable all use the extension context. Example: number 1001 on a trunk call gives
        // the LOCAL code, then 1001@, then the FROM_TRUNK_SIP context, then /n.
        if (StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), uscaleEntrace)) {
            // /n is the Local channel option that stops Asterisk from optimizing the Local channel
            // away.
            return AgiChannelParamKeyEnum.LOCAL.getCode() + number + "@" + DialPlanEnum.FROM_TRUNK_SIP.getContext() + "/n";
        }

        return AgiChannelParamKeyEnum.LOCAL.getCode() + number + "@" + DialPlanEnum.APP_EXTEN.getContext() + "/n";
    }


    /**
     * 从 LocalNumber 中获取到拨号格式 pjsip/1001
     *
     * @param localNumber 本机号码
     * @return 例: pjsip/1001
     */
    public static String getLocalNumber(UmLocalNumberMapper.UmLocalNumber localNumber) {
        // Protocol and device number are always joined with a slash.
        String number = localNumber.getDeviceProtocol() + '/' + localNumber.getDeviceNumber();
        // ObjectUtils.isEmpty treats null and "" alike, so only a non-empty device string adds a
        // third segment, as in pjsip/1001/extra.
        if (!ObjectUtils.isEmpty(localNumber.getDeviceString())) {
            number += '/' + localNumber.getDeviceString();
        }
        return number;
    }
}
