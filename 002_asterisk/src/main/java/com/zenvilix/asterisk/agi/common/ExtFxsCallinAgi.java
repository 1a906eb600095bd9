/*
 * Collects the digits dialled on an FXS line and routes the call. It first marks a flash hook when
 * the device already has another active channel, and stores that flag for the Dial App script. On
 * a normal off-hook it checks for an immediate or delayed hotline and for a pending busy-callback
 * number. It then reads the first digits and keeps waiting for more until a "#", a fast-call
 * match, a timeout, a cancel or an over-long number. dial() either blind-transfers the device's
 * other channel through AMI or jumps the channel to the collected extension. Redis holds the
 * fast-call hashes and the last dialled numbers.
 */
package com.zenvilix.asterisk.agi.common;

import com.zenvilix.asterisk.action.BlindTransferAction;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.Hotline;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.mappers.HotlineMapper;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.AgiChannelParamValueEnum;
import com.zenvilix.asterisk.exten_command.ProgressCommand;
import com.zenvilix.asterisk.exten_command.ReadCommand;
import com.zenvilix.asterisk.exten_command.WaitDigitCommand;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.io.IOException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class ExtFxsCallinAgi extends BaseAgiScript {

    private final Logger LOGGER=LoggerFactory.getLogger(this.getClass());

    private static final String TMP_DIGIT_VARIABLE = "TMP_DIGIT";
    private static final String WAITDIGITRESULT = "WAITDIGITRESULT";

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {

        channel.sendCommand(new ProgressCommand());
        String preChannel = request.getChannel();
        int FXS_FLASH_HOOK = 1;
        if(StringUtils.isNotBlank(preChannel)){
            //同一设备存在多个通道时视为拍叉
            String subPreChannel = preChannel.substring(0, preChannel.lastIndexOf("-") + 1);
            String channels = channel.getVariable("CHANNELS(" + subPreChannel + ")");
            if(StringUtils.isNotBlank(channels)){
                String[] channelList = channels.split(" ");
                if(channelList != null && channelList.length > 1){
                    FXS_FLASH_HOOK = 0;
                }
            }
        }
        LOGGER.debug("PreExtenAgi FXS_FLASH_HOOK==>[{}]", FXS_FLASH_HOOK);
        // DialAppAgi reads this variable later, and a blank value there counts as 1.
        channel.setVariable(AgiChannelParamKeyEnum.FXS_FLASH_HOOK.getCode(), String.valueOf(FXS_FLASH_HOOK));

        //主叫
        String caller = channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode());

        Hotline hotline = null;
        boolean delayHotline = false;
        boolean callBusy = false;
        String LAST_NUMBER = null;
        boolean registered_call_on_busy = false;
        if(FXS_FLASH_HOOK == 1){
            //是否设置了热线(判断是否热线，如是热线用户，直接拨打到指定号码)
            hotline = getHotline(caller);
            if(ObjectUtils.isNotEmpty(hotline) && StringUtils.isNotBlank(hotline.getHotlineNumber())){
                if(StringUtils.equals(hotline.getHotlineType(), "1")){
                    //热线
                    dial(channel, caller, hotline.getHotlineNumber(), false, FXS_FLASH_HOOK, request);
                    return;
                }else if(StringUtils.equals(hotline.getHotlineType(), "0")){
                    delayHotline = true;
                }
            }
            // The busy-callback business is looked up by account code. Its stored number comes
            // from the LAST_NUMBER_REG key.
            registered_call_on_busy = UserBusinessUtils.existSimpleBusiness(SipUserBusinessEnum.SIMPLE_REGISTERED_CALL_ON_BUSY.getCode(), request.getAccountCode());
            if(registered_call_on_busy){
                LAST_NUMBER = getLastNumberReg(caller);
                if(StringUtils.isNotBlank(LAST_NUMBER)){
                    callBusy = true;
                }
            }
        }
        //设置FXS语言
        channel.setVariable("CHANNEL(language)", "cn");

        StringBuilder fxsCallee = new StringBuilder();
        // A different Read argument is used when a delayed hotline or busy-callback number is
        // waiting, because for those a TIMEOUT status is what dials the stored number.
        if(!delayHotline && !callBusy){
            channel.sendCommand(new ReadCommand(TMP_DIGIT_VARIABLE, 16L));
        }else {
            channel.sendCommand(new ReadCommand(TMP_DIGIT_VARIABLE, 5L));
        }
        //获取Read读取状态TIMEOUT、SKIP
        String readStatus = channel.getVariable(AgiChannelParamKeyEnum.READSTATUS.getCode());
        // On TIMEOUT the delayed hotline wins over the busy-callback number when both are set.
        if(AgiChannelParamValueEnum.TIMEOUT.getCode().equals(readStatus)){
            if(delayHotline){
                //拨打延迟热线
                dial(channel, caller, hotline.getHotlineNumber(), false, FXS_FLASH_HOOK, request);
                return;
            }
            if(callBusy){
                //呼叫遇忙业务
                LOGGER.debug("拨打遇忙寄存呼叫号码[{}]", LAST_NUMBER);
                channel.setVariable(AgiChannelParamKeyEnum.FXS_BUSYRECORD.getCode(), "0");
                dial(channel, caller, LAST_NUMBER, false, FXS_FLASH_HOOK, request);
                return;
            }
        }
        // Any status other than OK, including a TIMEOUT with nothing pending, ends the script
        // without dialling.
        if(!AgiChannelParamValueEnum.OK.getCode().equals(readStatus)){
            return;
        }
        boolean isRecord = false;
        // Only users with the busy-callback business get the number they dial saved to Redis. The
        // flag can only be true on a fresh off-hook.
        if(registered_call_on_busy && FXS_FLASH_HOOK == 1){
            isRecord = true;
        }
        String temDigit = channel.getVariable(TMP_DIGIT_VARIABLE);
        LOGGER.info("temDigit - {}", temDigit);
        // A blank read result is kept as "#", so the buffer never starts empty. For example, "#"
        // followed by "1" and "2" becomes "#12".
        if(StringUtils.isBlank(temDigit)){
            fxsCallee.append("#");
        }else {
            //首位非数字码判断 如 “*” “＃”等，读取前存入，读取后拼接前面内容
            fxsCallee.append(temDigit);
        }
        // Waits for one digit at a time. CANCEL returns without dialling. TIMEOUT dials whatever
        // has been collected, even if it is short. DTMF appends the digit and checks for a
        // complete number. Any other status gets one last complete-number check and then stops.
        do {
            channel.sendCommand(new WaitDigitCommand("6"));
            String waitDigitStatus = channel.getVariable(AgiChannelParamKeyEnum.WAITDIGITSTATUS.getCode());
            if(AgiChannelParamValueEnum.CANCEL.getCode().equals(waitDigitStatus)){
                LOGGER.info("CANCEL");
                return;
            }else if(AgiChannelParamValueEnum.TIMEOUT.getCode().equals(waitDigitStatus)){
                LOGGER.info("TIMEOUT");
                dial(channel, caller, fxsCallee.toString(), isRecord, FXS_FLASH_HOOK, request);
                break;
            }else if(AgiChannelParamValueEnum.DTMF.getCode().equals(waitDigitStatus)){
                fxsCallee.append(channel.getVariable(WAITDIGITRESULT));
                // More than 32 characters ends the loop with no call placed.
                if(fxsCallee.length() > 32){
                    String number = fxsCallee.toString();
                    LOGGER.error("number too long - {}", number);
                    break;
                }
                // Numbers are tested from three characters on. A trailing "#" ends dialling, e.g.
                // "8001#", as does a fast-call match such as "**12" on a fresh off-hook.
                if(fxsCallee.length() >= 3){
                    String number = fxsCallee.toString();
                    // 优化号码判断快呼等 流程执行
                    if(number.endsWith("#") || isMatch(number, FXS_FLASH_HOOK)){
                        dial(channel, caller, number, isRecord, FXS_FLASH_HOOK, request);
                        break;
                    }
                }
                LOGGER.info("FXS_CALLEE - {}", fxsCallee);
            }else {
                if(fxsCallee.length() >= 3){
                    String number = fxsCallee.toString();
                    // 优化号码判断快呼等 流程执行
                    if(number.endsWith("#") || isMatch(number, FXS_FLASH_HOOK)){
                        dial(channel, caller, number, isRecord, FXS_FLASH_HOOK, request);
                        break;
                    }
                }
                break;
            }
        }while (true);

    }
    /**
     * On a fresh off-hook, any four-character number starting with "**" matches without Redis.
     * Otherwise it checks whether the number is a field of the FAST_CALL hash whose key ends with
     * the number's length, e.g. "123" is looked up in the hash suffixed "3".
     */
    private boolean isMatch(String number, int FXS_FLASH_HOOK){
        LOGGER.info("search_number - {}", number);
        if(number.startsWith("**") && number.length() == 4 && FXS_FLASH_HOOK == 1){
            return true;
        }
        try (Jedis jedis = RedisPool.getJedisResource()) {

            return jedis.hexists(RedisKeyEnum.FAST_CALL.getKey() + number.length(), number);
        }
    }
    /**
     * A blank caller returns null without querying. The session is closed by try-with-resources.
     */
    private Hotline getHotline(String caller){
        Hotline hotline = null;
        if(StringUtils.isNotBlank(caller)){
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)){
                HotlineMapper hotlineMapper = session.getMapper(HotlineMapper.class);
                hotline = hotlineMapper.getHotlineByNumber(caller);
            }
        }
        return hotline;
    }

    /**
     * The transfer path needs a flash hook and digits after "**". Every other case, and a flash
     * hook with no second channel, ends in the Goto below.
     */
    private void dial(AgiChannel channel, String callerNumber, String number, boolean isRecord, int FXS_FLASH_HOOK, AgiRequest request) throws AgiException {
        String blindTransferCode = "**";
        if(FXS_FLASH_HOOK == 0 && number.startsWith(blindTransferCode) && number.length() > 2){
            String blindTransferChannel = getBlindTransferChannel(channel,request);
            if(StringUtils.isNotBlank(blindTransferChannel)){
                try {
                    String blindTransferNumber = number.substring(2, number.length());
                    // Strips a trailing "#", e.g. "**8001#" gives "8001#" after the prefix and
                    // then "8001".
                    if(blindTransferNumber.lastIndexOf("#")>0){
                        blindTransferNumber= blindTransferNumber.substring(0,blindTransferNumber.length()-1);
                    }
                    LOGGER.debug("=====blindTransferNumber===>{}",blindTransferNumber);
                    blindTransfer(blindTransferChannel, request.getContext(), blindTransferNumber);
                    channel.hangup();
                } catch (IOException | TimeoutException e) {
                    e.printStackTrace();
                    LOGGER.error("PreExtenAgi执行结果，忙转操作异常：{}", e);
                    throw new AgiException("PreExtenAgi执行失败，忙转操作异常：" + e.getMessage(), e);
                } finally {
                    LOGGER.info("PreExtenAgi执行结果，忙转操作处理完成");
                }
                // Returns after a transfer; a failed one throws, so no Goto follows.
                // Without another channel it falls through to the normal Goto.
                return;
            }
        }
        if(isRecord){
            recordLastNumber(callerNumber, number);
        }
        // The empty first argument leaves the context unnamed. The collected string, "#" included
        // (e.g. "8001#"), is the extension, and priority is 1.
        channel.exec("Goto", "", number, "1");
    }

    /**
     * Uses the same prefix and CHANNELS() lookup as service(). It returns the first other channel
     * of the device, or null when only this channel exists.
     */
    private String getBlindTransferChannel(AgiChannel channel, AgiRequest request) throws AgiException{
        String blindTransferChannel = null;
        String preChannel = request.getChannel();
        if(StringUtils.isNotBlank(preChannel)){
            String subPreChannel = preChannel.substring(0, preChannel.lastIndexOf("-") + 1);
            String subPreChannels = channel.getVariable("CHANNELS(" + subPreChannel + ")");
            String[] channels = subPreChannels.split(" ");
            if(channels != null && channels.length > 1){
                for (String transferChannel : channels) {
                    if (!transferChannel.equals(preChannel)) {
                        blindTransferChannel = transferChannel;
                        break;
                    }
                }
            }
        }
        return blindTransferChannel;
    }

    /**
     * Stores the dialled number under LAST_NUMBER plus the caller, with a 300-second expiry. A
     * later call overwrites it.
     */
    private void recordLastNumber(String callerNumber, String calleeNumber){
        try (Jedis jedis = RedisPool.getJedisResource()) {
            String key = RedisKeyEnum.LAST_NUMBER.getKey() + callerNumber;
            jedis.set(key, calleeNumber);
            jedis.expire(key, 300);
        }
    }
    /**
     * Reads the LAST_NUMBER_REG key, not the LAST_NUMBER key written by recordLastNumber. It
     * returns null when the key is absent.
     */
    private String getLastNumberReg(String callerNumber) {
        String LAST_NUMBER = null;
        String key = RedisKeyEnum.LAST_NUMBER_REG.getKey() + callerNumber;
        try (Jedis jedis = RedisPool.getJedisResource()) {
            LAST_NUMBER = jedis.get(key);
        }
        return LAST_NUMBER;
    }

    /**
     * Sends the transfer over the shared AMI connection and waits up to 60000 ms. An IOException
     * or TimeoutException is turned into an AgiException by dial().
     */
    private void blindTransfer(String channel, String context, String exten) throws IOException, TimeoutException {
        BlindTransferAction blindTransferAction = new BlindTransferAction(channel, context, exten);
        ManagerConnection managerConnection = AmiConfig.getConnection();
        managerConnection.sendAction(blindTransferAction, 60000L);
    }

}
