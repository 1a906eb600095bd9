/*
 * Runs the voicemail leave-a-message flow for a FastAGI call and keeps the Asterisk
 * message-waiting counts in step with the database. Each of the two entry points first checks the
 * recording-disk status held in Redis and the channel's message count against the license. It then
 * answers the call, refuses a full mailbox, plays a greeting and beep, records a WAV into the
 * callee device's folder and inserts a UserData row for it. A keypad menu lets the caller review,
 * keep, re-record or discard the message, and the row and file are updated or deleted to match.
 * Once the database session block is entered, every exit, including a hangup, ends with minivmMWI,
 * so the new and old counts pushed to MinivmMWI reflect the outcome.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.License;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.VoiceFileEnum;
import com.zenvilix.asterisk.base.utils.LicenseUtils;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserForwardingService;
import com.zenvilix.asterisk.entity.UserData;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.PlaybackCommand;
import com.zenvilix.asterisk.mappers.UmSipUserForwardingServiceMapper;
import com.zenvilix.asterisk.mappers.UserdataMapper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiHangupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：语音信箱工具类
 */
public class VoiceMailUtils {

    /**
     * 日志类
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(VoiceMailUtils.class);

    /**
     * 录音本地保存路径
     */
    public static final String RECORD_LOCAL_SAVE_PATH = "/datacenter/astvar/sounds/voicemail/CALLEEID/";

    /**
     * 设备录音问候本地基础路径
     */
    public static final String RECORD_GREETING_LOCAL_SAVE_PATH = RECORD_LOCAL_SAVE_PATH + "GREETING_";

    /**
     * 被叫号码变量
     */
    public static final String CALLEEID = "CALLEEID";

    /**
     * 录音文件名前缀
     */
    public static final String RECORD_FILE_PREFIX = "VM_";

    /**
     * 录音文件类型
     */
    public static final String RECORD_FILE_FORMAT = "WAV";

    /**
     * 所有按键
     */
    public static final String ALL_DIGIT = "1234567890*#";

    /**
     * 语音信箱留言
     *
     * @param callerIdNumber 主叫号码
     * @param extenDeviceId  分机设备标识
     * @param isDirectMessage 为true时是直接留言，直接收听留言提示
     */
    public static R message(AgiChannel channel, String callerIdNumber, String extenDeviceId, boolean isDirectMessage) throws AgiException {
        // Checked before the call is answered, so a bad recording disk ends the flow with no
        // prompt. This return is outside the try, so minivmMWI does not run.
        if (abnormalRecordingDisc()) {
            return R.stop("录音盘异常，不允许留言");
        }

        // When the channel's message count has reached the licensed limit, the call is answered
        // only to play the limit prompt. This is also outside the try, so no mailbox update
        // follows.
        if (!isLicense(channel)) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
            return R.stop("(留言)语音信箱留言数超出限制");
        }

        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            // Because this check sits inside the try, blank input still reaches the finally block,
            // which updates the indicator for whatever extenDeviceId was given.
            if (StringUtils.isAnyBlank(callerIdNumber, extenDeviceId)) {
                return R.stop("主叫号码和被叫设备标识都不能为空");
            }

            //查询该分机开户的业务权限
            UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
            UserdataMapper userdataMapper = session.getMapper(UserdataMapper.class);
            // The device's forwarding-service record decides whether voicemail is allowed at all.
            // Null means there is no record, and the caller hears the generic failure prompt.
            UmSipUserForwardingService umSipUserForwardingService = umSipUserForwardingServiceMapper.getUmSipUserForwardingServiceByDeviceId(extenDeviceId);

            //呼叫应答
            channel.answer();

            if (umSipUserForwardingService == null) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("未找到留言目标用户前转语音信箱业务权限，留言失败");
            }

            if (umSipUserForwardingService.hasVoiceMailboxRight()) {
                // The license count is raised only once the target has a voicemail right and
                // before the full-mailbox check. A caller rejected as full therefore still counts
                // toward the limit.
                setLicense(channel);
                //判断用户留言是否已满
                if (userdataMapper.isFull(extenDeviceId)) {
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_SORRY_USER_MESSAGE_FULL.getCode()));
                    return R.stop("用户留言已满");
                }

                //获取当前秒数
                Date now = new Date();
                // Epoch seconds, which together with the UUID make the file name unique. For
                // caller 1001 the name is VM_ followed by 32 hex characters, _, the seconds,
                // _1001.
                String tm = Long.toString(now.getTime() / 1000);
                //生成UUID标识，用于记录生成的留言文件名
                String callsessionid = UUID.randomUUID().toString().replaceAll("-", "");

                //文件名 VM_(uuid)_(当前时间秒数)_(主叫号码)
                String fileName = RECORD_FILE_PREFIX + callsessionid + "_" + tm + "_" + callerIdNumber;
                //保存文件路径的前置路径
                String newRecordLocalSavePath = RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId);
                // The caller number becomes part of the file name, so a number with a separator,
                // such as 10/01, would place the file in a subfolder. This check rejects that
                // before any directory is created.
                if (!isFileInFolder(newRecordLocalSavePath, fileName)) {
                    channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                    return R.stop("主叫号码不合法，留言失败");
                }
                // Creates the per-device folder, for example
                // /datacenter/astvar/sounds/voicemail/8001/ for device 8001, before recording into
                // it.
                FileUtils.createDir(newRecordLocalSavePath);

                // ========== 录音流程 ==========
                // 1a) 获取分机【正式的录音问候】文件列表, 按照设置时间【从旧到新】排序
                TreeMap<Long, String> recordGreetingFiles = greetingFileTreeMap(RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId));
                // The system welcome prompt is the default. A user greeting replaces it only when
                // this is not a direct message and at least one GREETING_ file exists; the one
                // with the largest lastModified key is used.
                String greetingFile = VoiceFileEnum.S_WELCOME_TO_VOICE_SYSTEM.getCode();

                // 1b) 若不是直接录音留言, 且存在用户自己设置的录音问候, 要播放该录音(目前是播放最新的录音问候)
                if (!isDirectMessage && !recordGreetingFiles.isEmpty()) {
                    // 取设置时间最新的一条录音
                    greetingFile = RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId) + recordGreetingFiles.lastEntry().getValue();
                }
                // 2) 播放问候语和提示音
                String[] commands = {greetingFile, VoiceFileEnum.G_BEEP.getCode()};
                // Greeting and beep go out in one command, so the beep is the last thing heard
                // before recording starts.
                channel.sendCommand(new PlaybackCommand(1, commands));

                // 3) 获取记录开始时间
                Date startTime = new Date();
                // Records to the path without an extension; Asterisk appends the WAV format as the
                // extension, which is why the deletes add .WAV. Any key in ALL_DIGIT ends the
                // recording, and 300000 ms caps it at five minutes.
                channel.recordFile(newRecordLocalSavePath + fileName, RECORD_FILE_FORMAT, ALL_DIGIT, 300000);
                //获取记录结束时间
                Date endTime = new Date();
                //计算录音时长 秒
                long duration = (endTime.getTime() - startTime.getTime()) / 1000;

                //如果录音时长为0 直接删除此文件，提交留言录音失败提示
                if (duration == 0) {
                    // Duration is whole seconds taken from wall-clock times around recordFile. A
                    // 900 ms take gives 900/1000 = 0, so it is deleted before any database row is
                    // written.
                    FileUtils.deleteFile(newRecordLocalSavePath + fileName + "." + RECORD_FILE_FORMAT);
                    channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_SORRY_RECORD_FAIL.getCode()));
                    return R.stop("录音失败");
                }

                //获取CDR唯一标识
                String cdruniqueid = channel.getVariable("CDR(uniqueid)");
                // The CDR uniqueid ties the message row to the call record. The row is inserted
                // before the menu, so a caller who hangs up or lets the menu time out leaves a
                // saved message.
                UserData userData = UserData.newVoiceMailData(extenDeviceId, fileName, callsessionid, cdruniqueid, duration);
                //记录保存到数据库
                userdataMapper.insert(userData);

                // Each pass decrements count, and only a timeout leaves it lowered. Three silent
                // prompts take it 3 → 2 → 1 → 0, then the loop exits and the message stays saved.
                int count = 3;
                while (count-- > 0) {
                    // ========== 选择流程 ==========
                    // 4) 播放按键提示，并检测用户录音后操作
                    char data = channel.getOption(VoiceFileEnum.S_RECORD_PLAY_PRESS.getCode(), ALL_DIGIT);
                    switch (data) {
                        // 1.试听留言
                        case '1':
                            // Plays back the just-recorded file by the same extension-less name
                            // used when recording, then returns to the menu with a fresh count.
                            channel.streamFile(newRecordLocalSavePath + fileName, ALL_DIGIT);
                            count = 3;
                            break;
                            // 2.保存留言、结束挂机
                        case '2':
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SAVE_SUCCESS_GOODBYE.getCode()));
                            // The row and the file already exist, so keeping the message only
                            // plays the goodbye prompt.
                            return R.stop();
                            // 3.删除留言、重新开始录音
                        case '3':
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BEEP.getCode()));
                            // 获取留言开始时间
                            startTime = new Date();
                            // Re-recording writes to the same file name, replacing the earlier
                            // take. The existing row is updated with the new duration and time
                            // instead of inserting another row.
                            channel.recordFile(newRecordLocalSavePath + fileName, RECORD_FILE_FORMAT, ALL_DIGIT, 300000);
                            // 获取留言结束时间
                            endTime = new Date();
                            // 录音时长（秒）=（结束时间-开始时间）/1000
                            duration = (endTime.getTime() - startTime.getTime()) / 1000;
                            //更新数据至数据库
                            userData.setDuration(duration);
                            //更新留言时间
                            userData.setCreatetime(new Date());
                            userdataMapper.updateById(userData);
                            count = 3;
                            break;
                            // 4.放弃留言、挂机
                        case '4':
                            // The row is deleted first, then the file. The goodbye prompt chosen
                            // depends only on whether the file delete succeeded.
                            userdataMapper.deleteById(userData.getId());
                            // 同时删除本地留言文件
                            boolean deleteResult = FileUtils.deleteFile(newRecordLocalSavePath + fileName + "." + RECORD_FILE_FORMAT);
                            if (deleteResult) {
                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_SUCCESS_GOODBYE.getCode()));
                            } else {
                                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_FAIL_GOODBYE.getCode()));
                            }
                            return R.stop();
                        // Any key other than 1 to 4 restarts the count of three, so only
                        // consecutive timeouts end the loop.
                        default:
                            // 按下其他按键时重新计数，超时未按键才减少剩余次数
                            if (data != '\0') {
                                count = 3;
                            }
                            break;
                    }
                }
            } else {
                // A forwarding record exists but without any voicemail right, so the not-opened
                // prompt plays and no license count is taken.
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_NOT_OPEN_VOICE_MESSAGE.getCode()));
                return R.stop("留言目标用户未开通任意一种前转语音信箱业务权限，留言失败");
            }
            return R.stop();
        } catch (AgiHangupException e) {
            // A hangup anywhere in the try lands here and is logged at info level as a stop
            // result. The finally block still refreshes the indicator.
            LOGGER.info("getOption挂断 - {}", e.getMessage());
            return R.stop("getOption挂断");
        } finally {
            // Runs after every path out of the try, so a saved, re-recorded or deleted message is
            // reflected in the counts sent to Asterisk.
            minivmMWI(channel, extenDeviceId);
        }
    }

    /**
     * 语音信箱寻线组留言
     */
    public static R huntGroupMessage(AgiChannel channel, String callerIdNumber, String extenDeviceId, boolean isDirectMessage) throws AgiException {
        if (abnormalRecordingDisc()) {
            return R.stop("录音盘异常，不允许留言");
        }

        if (!isLicense(channel)) {
            channel.answer();
            channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_CALL_CHANNEL_LIMITS.getCode()));
            return R.stop("(寻线组留言)语音信箱留言数超出限制");
        }

        // Unlike message, the count is raised here before the session opens and with no
        // forwarding-service rights lookup. A caller stopped by blank input or a full mailbox
        // therefore still counts.
        setLicense(channel);
        try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
            if (StringUtils.isAnyBlank(callerIdNumber, extenDeviceId)) {
                return R.stop("主叫号码和被叫设备标识都不能为空");
            }

            UmSipUserForwardingServiceMapper umSipUserForwardingServiceMapper = session.getMapper(UmSipUserForwardingServiceMapper.class);
            UserdataMapper userdataMapper = session.getMapper(UserdataMapper.class);

            //呼叫应答
            channel.answer();

            //判断用户留言是否已满
            if (userdataMapper.isFull(extenDeviceId)) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.S_SORRY_USER_MESSAGE_FULL.getCode()));
                return R.stop("用户留言已满");
            }

            //获取当前秒数
            Date now = new Date();
            String tm = Long.toString(now.getTime() / 1000);
            //生成UUID标识，用于记录生成的留言文件名
            String callsessionid = UUID.randomUUID().toString().replaceAll("-", "");

            //文件名 VM_(uuid)_(当前时间秒数)_(主叫号码)
            String fileName = RECORD_FILE_PREFIX + callsessionid + "_" + tm + "_" + callerIdNumber;
            //保存文件路径的前置路径
            String newRecordLocalSavePath = RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId);
            if (!isFileInFolder(newRecordLocalSavePath, fileName)) {
                channel.sendCommand(new PlaybackCommand(2, VoiceFileEnum.G_BUSINESS_OPERATOR_FAIL.getCode()));
                return R.stop("主叫号码不合法，留言失败");
            }
            FileUtils.createDir(newRecordLocalSavePath);

            // ========== 录音流程 ==========
            // 1a) 获取分机【正式的录音问候】文件列表, 按照设置时间【从旧到新】排序
            TreeMap<Long, String> recordGreetingFiles = greetingFileTreeMap(RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId));
            String greetingFile = VoiceFileEnum.S_WELCOME_TO_VOICE_SYSTEM.getCode();

            // 1b) 若不是直接录音留言, 且存在用户自己设置的录音问候, 要播放该录音(目前是播放最新的录音问候)
            if (!isDirectMessage && !recordGreetingFiles.isEmpty()) {
                // 取设置时间最新的一条录音
                greetingFile = RECORD_LOCAL_SAVE_PATH.replace(CALLEEID, extenDeviceId) + recordGreetingFiles.lastEntry().getValue();
            }
            // 2) 播放问候语和提示音
            String[] commands = {greetingFile, VoiceFileEnum.G_BEEP.getCode()};
            channel.sendCommand(new PlaybackCommand(1, commands));

            // 3) 获取记录开始时间
            Date startTime = new Date();
            channel.recordFile(newRecordLocalSavePath + fileName, RECORD_FILE_FORMAT, ALL_DIGIT, 300000);
            //获取记录结束时间
            Date endTime = new Date();
            //计算录音时长 秒
            long duration = (endTime.getTime() - startTime.getTime()) / 1000;

            //如果录音时长为0 直接删除此文件，提交留言录音失败提示
            if (duration == 0) {
                FileUtils.deleteFile(newRecordLocalSavePath + fileName + "." + RECORD_FILE_FORMAT);
                channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.S_SORRY_RECORD_FAIL.getCode()));
                return R.stop("录音失败");
            }

            //获取CDR唯一标识
            String cdruniqueid = channel.getVariable("CDR(uniqueid)");
            // From here the flow matches message: insert the row, then run the three-try keypad
            // menu with the same key handling and the same timeout counting.
            UserData userData = UserData.newVoiceMailData(extenDeviceId, fileName, callsessionid, cdruniqueid, duration);
            //记录保存到数据库
            userdataMapper.insert(userData);

            int count = 3;
            while (count-- > 0) {
                // ========== 选择流程 ==========
                // 4) 播放按键提示，并检测用户录音后操作
                char data = channel.getOption(VoiceFileEnum.S_RECORD_PLAY_PRESS.getCode(), ALL_DIGIT);
                switch (data) {
                    // 1.试听留言
                    case '1':
                        channel.streamFile(newRecordLocalSavePath + fileName, ALL_DIGIT);
                        count = 3;
                        break;
                    // 2.保存留言、结束挂机
                    case '2':
                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_SAVE_SUCCESS_GOODBYE.getCode()));
                        return R.stop();
                    // 3.删除留言、重新开始录音
                    case '3':
                        channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_BEEP.getCode()));
                        // 获取留言开始时间
                        startTime = new Date();
                        channel.recordFile(newRecordLocalSavePath + fileName, RECORD_FILE_FORMAT, ALL_DIGIT, 300000);
                        // 获取留言结束时间
                        endTime = new Date();
                        // 录音时长（秒）=（结束时间-开始时间）/1000
                        duration = (endTime.getTime() - startTime.getTime()) / 1000;
                        //更新数据至数据库
                        userData.setDuration(duration);
                        //更新留言时间
                        userData.setCreatetime(new Date());
                        userdataMapper.updateById(userData);
                        count = 3;
                        break;
                    // 4.放弃留言、挂机
                    case '4':
                        userdataMapper.deleteById(userData.getId());
                        // 同时删除本地留言文件
                        boolean deleteResult = FileUtils.deleteFile(newRecordLocalSavePath + fileName + "." + RECORD_FILE_FORMAT);
                        if (deleteResult) {
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_SUCCESS_GOODBYE.getCode()));
                        } else {
                            channel.sendCommand(new PlaybackCommand(1, VoiceFileEnum.G_CANCEL_FAIL_GOODBYE.getCode()));
                        }
                        return R.stop();
                    default:
                        // 按下其他按键时重新计数，超时未按键才减少剩余次数
                        if (data != '\0') {
                            count = 3;
                        }
                        break;
                }
            }
            return R.stop();
        } catch (AgiHangupException e) {
            LOGGER.info("getOption挂断 - {}", e.getMessage());
            return R.stop("getOption挂断");
        } finally {
            minivmMWI(channel, extenDeviceId);
        }
    }

    /**
     * 判断文件名是否直接位于指定目录下
     */
    private static boolean isFileInFolder(String folder, String fileName) {
        try {
            // getCanonicalFile resolves dot segments and symbolic links. Comparing the target's
            // parent with the canonical base therefore tells whether fileName names an entry
            // directly inside folder. For example, base/VM_x_1_10/01 has parent base/VM_x_1_10 and
            // fails.
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, which stops the
            // message.
            return false;
        }
    }

    /**
     * minivmMWI应用计算语音信箱中新留言和旧留言数
     *
     * @param channel  通道
     * @param deviceId 设备标识
     */
    public static void minivmMWI(AgiChannel channel, String deviceId) throws AgiException {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            UserdataMapper userdataMapper = session.getMapper(UserdataMapper.class);
            // 0未读
            String newCount = userdataMapper.countByAccountcodeAndVmnew(deviceId, false) + "";
            // 1已读
            String oldCount = userdataMapper.countByAccountcodeAndVmnew(deviceId, true) + "";
            // MinivmMWI takes the mailbox as deviceId@default, followed by the urgent, new and old
            // counts. Urgent is fixed at 0, new is counted with the false flag and old with the
            // true flag.
            channel.exec("MinivmMWI", deviceId + "@default", "0", newCount, oldCount);
        }
    }

    /**
     * 获取【语音信箱问候】文件列表, 按照设置时间【从旧到新】排序
     *
     * @param path 保存文件的路径
     */
    public static TreeMap<Long, String> greetingFileTreeMap(String path) {
        File file = new File(path);
        TreeMap<Long, String> treeMap = new TreeMap<>();
        // A missing path yields an empty map, which makes callers fall back to the system welcome
        // prompt.
        if (file.exists() || file.isDirectory()) {
            // 循环取出文件名
            File[] files = file.listFiles((dir, name) -> (name.startsWith("GREETING_")));
            if(files != null) {
                for (File greetFile : files) {
                    // Keyed by lastModified, so lastEntry is the newest greeting; two files with
                    // the same timestamp keep only the one listed later. The name is cut before
                    // .WAV for playback, and a matching name without .WAV makes substring throw.
                    treeMap.put(greetFile.lastModified(), greetFile.getName().substring(0, greetFile.getName().lastIndexOf(".WAV")));
                }
            }
        }
        return treeMap;
    }

    /**
     * 语音信箱留言数是否未超出许可限制
     * @param channel 通道
     * @return true未超出限制，可以留言
     * @throws AgiException
     */
    public static boolean isLicense(AgiChannel channel) throws AgiException {
        // VOICE_LIMITS is read from the channel as the current message count, which is the left
        // side of the comparison below.
        String voiceLimits = CountUtils.getVariable(channel, AgiChannelParamValueEnum.VOICE_LIMITS);

        LOGGER.debug("当前语音信箱留言数：{}", voiceLimits);
        LicenseUtils licenseUtils = LicenseUtils.getInstance();
        License license = licenseUtils.getLicense();
        // With no license loaded, messages are refused outright.
        if (ObjectUtils.isEmpty(license)) {
            return false;
        }
        // Allowed while the count is below the licensed mail count: 4 < 5 allows and 5 < 5
        // refuses. Either value not being an integer throws NumberFormatException.
        return Integer.parseInt(voiceLimits) < Integer.parseInt(license.getLsrMailCount());
    }

    /**
     * 设置通道变量，增加语音信箱留言总数
     */
    public static void setLicense(AgiChannel channel) throws AgiException {
        // setVariable runs before countLicense for the VOICE_LIMITS parameter. The two entry
        // points call this only after isLicense has returned true.
        CountUtils.setVariable(channel, AgiChannelParamValueEnum.VOICE_LIMITS);
        CountUtils.countLicense(channel, AgiChannelParamValueEnum.VOICE_LIMITS);
    }

    /**
     * 判断录音盘是否异常。
     *
     * @return true - 异常，false - 正常。
     */
    public static boolean abnormalRecordingDisc() {
        // Only the exact string "0" or an absent key means abnormal. Any other stored value, such
        // as "1", lets the message flow continue.
        String discStatus = RedisUtils.jedisQuery(RedisKeyEnum.DISC_STATUS.getKey());
        // 状态为0或未设置时视为异常
        return "0".equals(discStatus) || discStatus == null;
    }
}
