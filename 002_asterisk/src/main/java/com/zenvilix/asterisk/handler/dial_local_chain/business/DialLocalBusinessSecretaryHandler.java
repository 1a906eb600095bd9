/*
 * Rings a callee's secretaries and manager at the same time when the callee has the complex
 * manager–secretary business. It collects every idle secretary, and adds the manager only if every
 * secretary was available, then places them all in a single parallel AGI Dial. Device state comes
 * from Redis. The manager–secretary rows, the device strings and the conference prefix come from
 * MyBatis mappers sharing one auto-commit SqlSession, which is closed together with the Jedis
 * connection in the finally block. When the callee has the business, the chain stops here whether
 * or not anything was dialed or an Exception was caught; otherwise the call goes to the next
 * handler.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.enums.DialLocalIgnoreEnums;
import com.zenvilix.asterisk.base.enums.ExtensionStatus;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.ServiceTypeEnum;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.base.utils.RedisUtils;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserSecretary;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.mappers.CalleePrefixConfigurationMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserSecretaryMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.manager.action.OriginateAction;

import redis.clients.jedis.Jedis;

/**
 * 经理秘书业务：被叫开通后，同时呼叫空闲的秘书和经理
 */
public class DialLocalBusinessSecretaryHandler extends DialLocalBusinessHandler {

    /**
     * Place of this handler in the dial-local chain; the value matters only relative to the
     * priorities of the other handlers.
     */
    @Override
    public int getPriority() {
        //执行时机
        return 700;
    }

    private static final Gson GSON = new Gson();
    /**
     * Dialplan context for the Local channel built in getPagingGroupOriginateAction, giving for
     * example Local/8002@from-exten-sip.
     */
    public static final String FROM_EXTEN_SIP = "from-exten-sip";

    @Override
    public R handle(DialLocalBusiness dialLocalBusiness, AgiRequest request, AgiChannel agiChannel) throws AgiException {
        boolean isOpenComplexBusiness = UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_SECRETARY.getCode(), dialLocalBusiness.getCallee());
        if(isOpenComplexBusiness){
            try {
                // Opened with auto-commit on and shared by the secretary query, getOriginNumber
                // and the prefix query; the inner finally closes it.
                SqlSession sqlSession = C3P0DataSourceFactory.openSession(true);
                Jedis jedis = null;
                try {
                    // Taken inside the inner try so that the finally still closes the SQL session
                    // if borrowing from the pool throws.
                    jedis = RedisPool.getJedisResource();
                    //开通注册的复杂套餐，检测秘书和经理状态是否空闲
                    //被叫用户设备ID
                    String calleeDeviceId = dialLocalBusiness.getCallee().getDeviceId();
                    UmSipUserSecretaryMapper umSipUserSecretaryMapper = sqlSession.getMapper(UmSipUserSecretaryMapper.class);
                    // Each row links the callee's device to one secretary device; later the
                    // manager device is read from row 0 only.
                    List<UmSipUserSecretary> umSipUserSecretaryList = umSipUserSecretaryMapper.queryManagerSecretaryByDeviceId(calleeDeviceId);
                    // Collects Dial targets joined by '&', for example "SIP/801&SIP/802&"; the
                    // trailing '&' is cut off before dialing.
                    String tempStr = "";
                    if(umSipUserSecretaryList!=null && umSipUserSecretaryList.size()>0){
                        // Any unavailable secretary sets this to false. It only decides whether
                        // the manager is added; idle secretaries are collected either way.
                        boolean canCall = true;
                        for(UmSipUserSecretary usus : umSipUserSecretaryList){
                            String secretaryDeviceId = usus.getSecretaryDeviceId();
                            //首先查询是否已经加入会议室，然后检查状态是不是空闲
                            String joinMeetingRoomKey = RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey()+secretaryDeviceId;
                            String extenStateString = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey()+secretaryDeviceId);
                            // A secretary is available only when it has no join key for the
                            // manager–secretary meeting and its cached extension state equals the
                            // idle code.
                            if(!jedis.exists(joinMeetingRoomKey)&&extenStateString.equals(ExtensionStatus.DEVICE_STATE_IDLE.getCode())){
                                // Null when no local number row matches the device, so that
                                // secretary is skipped without clearing canCall.
                                String secretaryNumber = getOriginNumber(sqlSession, secretaryDeviceId);
                                if(secretaryNumber!=null){
                                    tempStr+=secretaryNumber+"&";
                                }
                            }else{
                                canCall =false;
                            }
                        }
                        if(canCall){//查看主号是否空闲，如果空闲则加上经理的号码
                            String managerDeviceId = umSipUserSecretaryList.get(0).getManagerDeviceId();
                            String joinMeetingRoomKey = RedisKeyEnum.JOIN_MANAGER_SECRETARY.getKey()+managerDeviceId;
                            // The manager is added only when not already joined to the meeting and
                            // also idle.
                            if(!jedis.exists(joinMeetingRoomKey)){
                                String extenStateString = RedisUtils.jedisQuery(RedisKeyEnum.EXTENSION_STATE.getKey()+managerDeviceId);
                                if(extenStateString.equals(ExtensionStatus.DEVICE_STATE_IDLE.getCode())){
                                    String managerNumber = getOriginNumber(sqlSession, managerDeviceId);
                                    if(managerNumber!=null){
                                        tempStr+=managerNumber+"&";
                                    }
                                }
                            }
                        }
                    }
                    // For a single string, isNoneBlank is true once at least one target has been
                    // appended.
                    if(StringUtils.isNoneBlank(tempStr)){
                        CalleePrefixConfigurationMapper cpcm = sqlSession.getMapper(CalleePrefixConfigurationMapper.class);
                        // Prefix lookup by virtual-user service type and the key
                        // "managerSecretaryMeeting"; only the first row is used, and with no row
                        // nothing is dialed.
                        List<CalleePrefixConfigurationMapper.CalleePrefix> calleePrefixList = cpcm.queryCalleePrefix(ServiceTypeEnum.VIRTUAL_USER.getCode(), "managerSecretaryMeeting");
                        if(calleePrefixList!=null && calleePrefixList.size()>0){
                            String secretaryConfPrefix = calleePrefixList.get(0).getPrefix();
                            // Removes the last separator, so "SIP/801&SIP/900&" becomes
                            // "SIP/801&SIP/900".
                            tempStr=tempStr.substring(0,tempStr.length()-1);
                            // The double-underscore prefix makes Asterisk pass these variables on
                            // to every dialed channel and their descendants, enabling the
                            // gotosecretaryconf feature there.
                            agiChannel.setVariable("__DYNAMIC_FEATURES","gotosecretaryconf");
                            agiChannel.setVariable("__SECRETARY_CONF_PREFIX",secretaryConfPrefix);
                            // All targets ring together for up to 60 seconds, and the first to
                            // answer is bridged.
                            agiChannel.dial(tempStr,60,"");
                        }
                    }
                } finally {
                    if (jedis != null) {
                        jedis.close();
                    }
                    if (sqlSession != null) {
                        sqlSession.close();
                    }
                }
            } catch (Exception e) {
                // A failure is only printed; the handler still stops the chain below.
                e.printStackTrace();
            }
            // Returned whether or not a Dial happened, so later handlers never run for a callee
            // with this business.
            return R.stop("\u9ad8\u7ea7\u7ecf\u7406\u79d8\u4e66\u5904\u7406\u5b8c\u6210");
        } else {
            return this.getNext().handle(dialLocalBusiness, request, agiChannel);
        }
    }

    /**
     * 生成将成员呼入会议室的 Originate 动作
     */
    public static OriginateAction getPagingGroupOriginateAction(String accountCode, String callerNumber, String memberNumber, String room){
        // Builds an async Manager Originate that places a Local channel into ConfBridge with the
        // given room as data.
        OriginateAction originateAction = new OriginateAction();
        // Sets the dial-local ignore variable to IGNORE_ALL on the originated channel, which
        // re-enters the dialplan through the Local channel.
        originateAction.setVariable(AgiChannelParamKeyEnum.DIALLOCAL_IGNORE.getCode(), DialLocalIgnoreEnums.IGNORE_ALL.getCode());
        // ConfBridge user options: join quietly, leave when marked users leave, wait for a marked
        // user, drop silence. The *2 menu key leaves the conference.
        originateAction.setVariable("CONFBRIDGE(user,quiet)","yes");
        originateAction.setVariable("CONFBRIDGE(user,end_marked)","yes");
        originateAction.setVariable("CONFBRIDGE(user,announce_only_user)","no");
        originateAction.setVariable("CONFBRIDGE(user,dsp_drop_silence)","yes");
        originateAction.setVariable("CONFBRIDGE(user,wait_marked)","yes");
        originateAction.setVariable("CONFBRIDGE(menu,*2)","leave_conference");
        // Number used as both name and number, for example 8001 gives "8001 <8001>".
        originateAction.setCallerId(callerNumber+ " <"+callerNumber+ ">");
        originateAction.setChannel("Local/"+memberNumber+"@"+FROM_EXTEN_SIP);
        originateAction.setApplication("ConfBridge");
        originateAction.setData(room);
        originateAction.setAccount(accountCode);
        originateAction.setAsync(true);
        // 60000 ms gives the member 60 seconds to answer before the originate fails.
        originateAction.setTimeout(60000L);
        return originateAction;
    }

    /**
     * Returns "protocol/number", plus "/deviceString" when that is not empty, for example SIP/8001
     * or SIP/8001/extra. The device ID is used as the account-code lookup key, and the result is
     * null when no row matches.
     */
    private String getOriginNumber(SqlSession sqlSession, String deviceId){
        UmLocalNumberMapper umLocalNumberMapper = sqlSession.getMapper(UmLocalNumberMapper.class);
        UmLocalNumberMapper.UmLocalNumber umLocalNumber = umLocalNumberMapper.getLocalNumberByAccountCode(deviceId);
        if(umLocalNumber!=null){
            String tempStr = umLocalNumber.getDeviceProtocol()+'/'+umLocalNumber.getDeviceNumber();
            if(!ObjectUtils.isEmpty(umLocalNumber.getDeviceString())){
                tempStr+='/'+umLocalNumber.getDeviceString();
            }
            return tempStr;
        }
        return null;
    }
}
