/*
 * Runs the Dial App step of a call. It decodes the route result JSON from a channel variable. It
 * fills a DialApp with the caller, the callee and the caller's registered businesses, all looked
 * up by device id and extension. When the FXS script flagged a flash hook, it blind-transfers the
 * device's other channel through AMI. Otherwise it runs the dial-app responsibility chain. If
 * logging is switched on, a call-log row is saved first and later updated with status 1 and a
 * reason on failure, or status 0 on success. Each failure path also throws an AgiException
 * subtype.
 */
package com.zenvilix.asterisk.agi.common;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvilix.asterisk.action.BlindTransferAction;
import com.zenvilix.asterisk.base.config.AmiConfig;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.config.ResponsibilityChainInit;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.SysCallLog;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.enums.UscaleLogEnum;
import com.zenvilix.asterisk.exceptions.DialAppAgiException;
import com.zenvilix.asterisk.exceptions.DialLocalAgiException;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmUserBusinessRegisterStateMapper;
import com.zenvilix.asterisk.tools.SysCallLogUtils;

import java.io.IOException;
import java.util.List;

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

public class DialAppAgi extends BaseAgiScript {

    //日志
    private final Logger LOGGER=LoggerFactory.getLogger(this.getClass());

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行Dial App");

        //记录呼叫日志
        String callLogSwitch= SysCallLogUtils.getLogSwitch(1L);
        SysCallLog sysCallLog=null;
        if(StringUtils.equals(callLogSwitch,"0")){
            //日志开关打开
            sysCallLog=SysCallLogUtils.initSysCallLog(request,channel, UscaleLogEnum.APP.getCode());
            SysCallLogUtils.save(sysCallLog);
        }

        //获取Asterisk中Agi路由脚本传过来的通道变量：路由执行结果
        String routeResult= channel.getVariable(AgiChannelParamKeyEnum.ROUTED_RESULT.getCode());
        LOGGER.debug("执行Dial App，获取到Route执行结果：routeResult=[{}]",routeResult);

        // LOWER_CASE_WITH_UNDERSCORES makes a Java field such as deviceId read the JSON key
        // device_id. Dates must match the given pattern.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // Gson returns null for a null string, so a missing route variable leaves result null and
        // the later calls on it fail with a NullPointerException.
        RouteResult result= gson.fromJson(routeResult, RouteResult.class);

        DialApp dialApp=new DialApp(result);
        // The session is opened by hand and closed in the finally block, so the mappers must be
        // used only inside this try.
        SqlSession session=C3P0DataSourceFactory.openSession();
        try{
            SipUserMapper mapper=session.getMapper(SipUserMapper.class);
            SipUserMapper.UmSipUser caller=mapper.getOneByDeviceId(result.getDeviceId());
            //主叫用户为空，且拨号入口为分机时，提示错误
            if(StringUtils.equals(result.getUscaleEntrace(),UscaleEntraceEnum.EXTEN.getCode())&&ObjectUtils.isEmpty(caller)){
                LOGGER.error("Dial App执行，根据Route执行结果中的主叫号码，未查询到主叫用户：routeResult=[{}]",routeResult);

                //记录呼叫日志
                if(ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("根据Route执行结果中的主叫号码，未查询到主叫用户");
                    SysCallLogUtils.update(sysCallLog);
                }

                throw new DialLocalAgiException("Dial Local执行失败，根据Route执行结果中的主叫号码，未查询到主叫用户");
            }
            dialApp.setCaller(caller);

            UmUserBusinessRegisterStateMapper registerStateMapper=session.getMapper(UmUserBusinessRegisterStateMapper.class);
            List<String> registeredBusinesses= registerStateMapper.queryRegisteredBusinesses(result.getDeviceId());
            dialApp.setCallerRegisteredBusinesses(registeredBusinesses);
            SipUserMapper.UmSipUser callee;
            // Only the part before the first "#" is looked up, e.g. "8001#2" gives "8001". A value
            // made only of "#" splits to an empty array, so the length check leaves callee unset,
            // as an empty exten does.
            if(!ObjectUtils.isEmpty(result.getExten())) {
                String[] extens = result.getExten().split("#");
                if(extens!=null&&extens.length>0){
                    String exten = extens[0];
                    callee = mapper.getOne(exten);

                    dialApp.setCallee(callee);
                }
            }
        }finally {
            if(session!=null) session.close();
        }


        // The flag is set by ExtFxsCallinAgi: 0 means the device already had another channel
        // (flash hook), 1 means a normal call. Blank defaults to 1, and a non-numeric value throws
        // NumberFormatException.
        String FXS_FLASH_HOOK = channel.getVariable(AgiChannelParamKeyEnum.FXS_FLASH_HOOK.getCode());
        int FXS_FLASH_HOOK_VALUE = StringUtils.isBlank(FXS_FLASH_HOOK)?1:Integer.parseInt(FXS_FLASH_HOOK);
        String blindTransferChannel = null;
        if(FXS_FLASH_HOOK_VALUE==0){
            //判断已注册盲轉业务，不走拍叉
            String businessKey= dialApp.getRouteResult().getBusinessKey();
            // A caller with the REGISTER_RCB_SERVICE business key never takes the flash-hook
            // transfer path.
            if(!SipUserBusinessEnum.REGISTER_RCB_SERVICE.getCode().equals(businessKey)){
                String preChannel = request.getChannel();
                if(StringUtils.isNotBlank(preChannel)){
                    // The prefix runs up to and including the last "-", e.g. "SIP/8001-0000002a"
                    // gives "SIP/8001-". Asterisk's CHANNELS() then returns the matching active
                    // channels as a space-separated list.
                    String subPreChannel = preChannel.substring(0, preChannel.lastIndexOf("-") + 1);
                    String subPreChannels = channel.getVariable("CHANNELS(" + subPreChannel + ")");
                    String[] channels = subPreChannels.split(" ");
                    if(channels != null && channels.length > 1){
                        // The first listed channel that differs from the current one becomes the
                        // transfer source. With a single match nothing is chosen.
                        for (String transferChannel : channels) {
                            if (!transferChannel.equals(preChannel)) {
                                blindTransferChannel = transferChannel;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if(StringUtils.isNotBlank(blindTransferChannel)){
            try {
                // The other channel is sent to this request's context and extension, i.e. to
                // whatever this channel dialled.
                blindTransfer(blindTransferChannel, request.getContext(), request.getExtension());
                // This channel is hung up only after the transfer action returns; on IOException
                // or TimeoutException the log is marked failed and the script aborts with
                // DialAppAgiException, without running the chain.
                channel.hangup();
            } catch (IOException | TimeoutException e) {
                e.printStackTrace();
                LOGGER.error("Dial App执行结果，拍叉操作异常：{}", e);
                //记录呼叫日志
                if(ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks("拍叉操作异常：" + e.getMessage());
                    SysCallLogUtils.update(sysCallLog);
                }
                throw new DialAppAgiException("Dial App执行失败，拍叉操作异常：" + e.getMessage());
            }finally {
                LOGGER.info("Dial App执行结果，拍叉操作处理完成");
            }
        }else {
            LOGGER.info("Dial App执行责任链");
            R dialAppResult = ResponsibilityChainInit.dialAppHandle(dialApp , request, channel);
            // A chain result whose code equals R.ERROR_CODE marks the log failed and aborts the
            // script with the chain's msg. Any other code counts as success.
            if(R.ERROR_CODE.equals(dialAppResult.get("code"))){
                String msg= dialAppResult.get("msg").toString();
                LOGGER.error("Dial App执行失败，msg=[{}]",msg);

                //记录呼叫日志
                if(ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(1);
                    sysCallLog.setRemarks(msg);
                    SysCallLogUtils.update(sysCallLog);
                }
                throw new DialAppAgiException(msg);
            }else{
                String msg= dialAppResult.get("msg").toString();
                LOGGER.info("Dial App执行结果，msg=[{}]",msg);
                //记录呼叫日志
                if(ObjectUtils.isNotEmpty(sysCallLog)){
                    sysCallLog.setStatus(0);
                    sysCallLog.setRemarks(msg);
                    SysCallLogUtils.update(sysCallLog);
                }
            }
        }
    }

    /**
     * Sends the BlindTransferAction over the shared AMI connection and waits up to 60000 ms for a
     * reply. Without a reply in time, TimeoutException is thrown.
     */
    private void blindTransfer(String channel, String context, String exten) throws IOException, TimeoutException {
        BlindTransferAction blindTransferAction = new BlindTransferAction(channel, context, exten);
        ManagerConnection managerConnection = AmiConfig.getConnection();
        managerConnection.sendAction(blindTransferAction, 60000L);
    }

}
