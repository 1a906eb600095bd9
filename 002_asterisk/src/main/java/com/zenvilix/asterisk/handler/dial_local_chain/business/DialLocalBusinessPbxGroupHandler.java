/*
 * Routes a local call to a group of extensions when the callee has the complex PBX group business
 * enabled and is its group's primary member. handle looks up the callee's membership and the
 * group's trigger type, and hands over to callPbxGroup only when the trigger fits the channel's
 * USCALE_ENTRACE variable; otherwise the call goes to the next handler. callPbxGroup may ring the
 * primary extension first, then lineSelectionMode rings idle members one at a time in ascending,
 * descending or shuffled order until one answers. All database reads share the one SqlSession
 * opened in handle, so the helper methods must be called while it is still open.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.business;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialLocalBusiness;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmPbxGroupConfig;
import com.zenvilix.asterisk.entity.UmPbxGroupNumber;
import com.zenvilix.asterisk.enums.AgiRequestParamKeyEnum;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmPbxGroupConfigMapper;
import com.zenvilix.asterisk.mappers.UmPbxGroupNumberMapper;
import com.zenvilix.asterisk.tools.DBTools;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description local呼叫业务：总机
 */
public class DialLocalBusinessPbxGroupHandler extends DialLocalBusinessHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private static final Gson GSON = new Gson();

    /**
     * Member type that marks a group's primary number; only a callee whose membership has this
     * type makes the group ring.
     */
    private final String numberType = "primary";

    /**
     * 优先级
     */
    @Override
    public int getPriority() {
        // Handlers are chained in ascending priority order, so this one runs before any handler
        // with a larger value, such as the secretary handler at 70.
        return 20;
    }

    @Override
    public R handle(DialLocalBusiness business, AgiRequest request, AgiChannel channel) throws AgiException {
        // Only callees with the complex PBX group business enabled are considered; any other
        // callee goes straight to the next handler.
        if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_PBX_GROUP.getCode(), business.getCallee())) {
            // The session is opened with autocommit and is closed when this block exits, after
            // callPbxGroup has returned, so the helper methods run inside it.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmPbxGroupConfigMapper umPbxGroupConfigMapper = session.getMapper(UmPbxGroupConfigMapper.class);
                UmPbxGroupConfig umPbxGroupConfig = umPbxGroupConfigMapper.queryPbxGroupNumberByDeviceId(business.getCallee().getDeviceId());
                // A callee with no group membership row skips group handling entirely.
                if (!ObjectUtils.isEmpty(umPbxGroupConfig)) {
                    // 根据被叫分机查询其总机成员配置
                    umPbxGroupConfigMapper = session.getMapper(UmPbxGroupConfigMapper.class);
                    umPbxGroupConfig = umPbxGroupConfigMapper.queryPbxGroupNumberByDeviceId(business.getCallee().getDeviceId());
                    // 成员属性为主号码
                    if (umPbxGroupConfig.getNumberType().equals(numberType)) {
                        UmPbxGroupNumberMapper umPbxGroupNumberMapper = session.getMapper(UmPbxGroupNumberMapper.class);
                        // Loads the group definition, which carries the trigger type, the
                        // primary-preference flag and the line selection mode used below.
                        UmPbxGroupNumber umPbxGroupNumber =
                                umPbxGroupNumberMapper.queryPbxGroupNumberByGroupNumber(umPbxGroupConfig.getGroupNumber() + "");
                        // Tells where the call entered; it is compared with the group's trigger
                        // type below as exten or trunk.
                        String uscaleEntrace = channel.getVariable("USCALE_ENTRACE");
                        String triggerType = umPbxGroupNumber.getTriggerType();
                        // all rings the group for every call, inner only when the entry is exten,
                        // and pstn only when it is trunk; for example, trigger type pstn with
                        // entry exten matches none of these and falls through to the next handler.
                        if ("all".equals(triggerType)) {
                            return this.callPbxGroup(business, request, channel, session, umPbxGroupNumber);
                        } else if ("inner".equals(triggerType) && "exten".equals(uscaleEntrace)) {
                            return this.callPbxGroup(business, request, channel, session, umPbxGroupNumber);
                        } else if ("pstn".equals(triggerType) && "trunk".equals(uscaleEntrace)) {
                            return this.callPbxGroup(business, request, channel, session, umPbxGroupNumber);
                        }

                    }
                }
            }
        }


        // Reached whenever any condition above fails, including a trigger type that matches
        // neither entry.
        return getNext().handle(business, request, channel);
    }


    /**
     * Every path here ends in R.stop, from this method or from lineSelectionMode, so once a call
     * reaches the group no later handler sees it.
     */
    public R callPbxGroup(DialLocalBusiness business, AgiRequest request, AgiChannel channel, SqlSession session, UmPbxGroupNumber umPbxGroupNumber) throws AgiException {
        String primaryNumberPreferred = umPbxGroupNumber.getPrimaryNumberPreferred();
        String lineSelectionMode = umPbxGroupNumber.getLineSelectionMode();
        String deviceIdNumber = null;
        String calleeState = null;

        UmPbxGroupConfigMapper umPbxGroupConfigMapper = session.getMapper(UmPbxGroupConfigMapper.class);
        // All members are loaded up front so the same list can be handed to lineSelectionMode on
        // every path below.
        List<UmPbxGroupConfig> umPbxGroupConfigList =       umPbxGroupConfigMapper.queryPbxGroupNumberByGroupNumber(umPbxGroupNumber.getGroupNumber() + "");
        if ("yes".equals(primaryNumberPreferred)) {
            // 如果主号码正在忙就不呼叫主号码，走线路选择模式
            deviceIdNumber = DBTools.getDialNumber(business.getCallee().getDeviceId());
            // Asterisk's DEVICE_STATE function reports the endpoint state; any value other than
            // NOT_INUSE, such as INUSE or UNAVAILABLE, counts as busy and skips the primary.
            calleeState = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
            if ("NOT_INUSE".equals(calleeState)) {
                // 如果主号码没有忙则呼叫主号码
                channel.dial(deviceIdNumber, 15, "");
                // The dial above rings for at most 15 seconds and blocks until it ends; afterwards
                // Asterisk's DIALSTATUS variable holds the result.
                String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                // 如果主号码没有接听走线路选择模式，如果接听了则结束呼叫
                if (dialstatus.equals(DialStatusEnum.ANSWER.getKey())) {
                    // An answered primary ends the call handling without ringing the rest of the
                    // group.
                    return R.stop();
                } else {
                    return this.lineSelectionMode(business, request, channel, session, lineSelectionMode,umPbxGroupConfigList);
                }
            } else {
                // 主号码正在忙就不呼叫主号码，走线路选择模式
                return this.lineSelectionMode(business, request, channel, session, lineSelectionMode,umPbxGroupConfigList);
            }

        } else {
            // 不呼叫主号码，走线路选择模式
            return this.lineSelectionMode(business, request, channel, session, lineSelectionMode,umPbxGroupConfigList);
        }

    }

    /**
     * 根据线路选择模式选择对应的分机呼叫
     */
    public R lineSelectionMode(DialLocalBusiness business, AgiRequest request, AgiChannel channel, SqlSession session, String lineSelectionMode, List<UmPbxGroupConfig> umPbxGroupConfigList) throws AgiException {
        // Shared by the loops below: the current member's dial string and its device state.
        String deviceIdNumber = null;
        String calleeState = null;
        // 按分机号升序排列（拆分出number属性）
        if ("asc".equals(lineSelectionMode)) {
            // An empty member list rings nobody and drops to the final stop.
            if (!umPbxGroupConfigList.isEmpty()) {
                for (UmPbxGroupConfig pbxGroupConfig : umPbxGroupConfigList) {
                    // One lookup per member fills in its extension number, which is the sort key
                    // below.
                    SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser umSipUser = mapper.getOneByDeviceId(pbxGroupConfig.getDeviceId());
                    pbxGroupConfig.setNumber(umSipUser.getNumber());
                }
                // Sorting reorders the list passed in from callPbxGroup in place.
                Collections.sort(umPbxGroupConfigList, Comparator.comparing(UmPbxGroupConfig::getNumber));
                // 升序遍历循环总机成员
                for (UmPbxGroupConfig pbxGroupConfig : umPbxGroupConfigList) {
                    deviceIdNumber = DBTools.getDialNumber(pbxGroupConfig.getDeviceId());
                    calleeState = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
                    // Busy or unavailable members are skipped without ringing.
                    if ("NOT_INUSE".equals(calleeState)) {
                        //呼叫分机成员
                        channel.dial(deviceIdNumber, 15, "");
                        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                        // 如果接听了则结束呼叫，否则呼叫下一个成员
                        if (dialstatus.equals(DialStatusEnum.ANSWER.getKey())) {
                            // The first member to answer ends the hunt; an unanswered member moves
                            // the loop on to the next one.
                            return R.stop();
                        }
                    }
                }

            }
        }
        // 按分机号降序排列（拆分出number属性）
        else if ("desc".equals(lineSelectionMode)) {
            if (!umPbxGroupConfigList.isEmpty()) {
                for (UmPbxGroupConfig pbxGroupConfig : umPbxGroupConfigList) {
                    SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser umSipUser = mapper.getOneByDeviceId(pbxGroupConfig.getDeviceId());
                    pbxGroupConfig.setNumber(umSipUser.getNumber());
                }
                // Same as ascending, with the comparator reversed so the highest number is rung
                // first.
                Collections.sort(umPbxGroupConfigList, Comparator.comparing(UmPbxGroupConfig::getNumber).reversed());
                // 降序遍历循环总机成员
                for (UmPbxGroupConfig pbxGroupConfig : umPbxGroupConfigList) {
                    deviceIdNumber = DBTools.getDialNumber(pbxGroupConfig.getDeviceId());
                    calleeState = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
                    if ("NOT_INUSE".equals(calleeState)) {
                        //呼叫分机成员
                        channel.dial(deviceIdNumber, 15, "");
                        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                        // 如果接听了则结束呼叫，否则呼叫下一个成员
                        if (dialstatus.equals(DialStatusEnum.ANSWER.getKey())) {
                            return R.stop();
                        }
                    }
                }

            }
        } else if ("poll".equals(lineSelectionMode)) {
            // poll shuffles the members, so each call starts the hunt at a random member.
            if (!umPbxGroupConfigList.isEmpty()) {
                // 将集合中的元素随机化
                Collections.shuffle(umPbxGroupConfigList);
                for (UmPbxGroupConfig pbxGroupConfig : umPbxGroupConfigList) {
                    SipUserMapper mapper = session.getMapper(SipUserMapper.class);
                    SipUserMapper.UmSipUser umSipUser = mapper.getOneByDeviceId(pbxGroupConfig.getDeviceId());
                    pbxGroupConfig.setNumber(umSipUser.getNumber());


                    //遍历循环总机成员
                    deviceIdNumber = DBTools.getDialNumber(pbxGroupConfig.getDeviceId());
                    // Same idle check as the sorted modes: only NOT_INUSE members are rung.
                    calleeState = channel.getVariable("DEVICE_STATE(" + deviceIdNumber + ")");
                    if ("NOT_INUSE".equals(calleeState)) {
                        // 呼叫分机成员
                        channel.dial(deviceIdNumber, 15, "");
                        String dialstatus = channel.getVariable(AgiRequestParamKeyEnum.DIALSTATUS.getCode());
                        // 判断是否有人接听，如果没人接听，呼叫下一个成员，如果接听了则结束呼叫
                        if (dialstatus.equals(DialStatusEnum.ANSWER.getKey())) {
                            return R.stop();
                        }
                    }
                }
            }
        }

        // Reached when no member answers, when the list is empty, or when the mode is not asc,
        // desc or poll; the call still stops here and is not passed to the next handler.
        return R.stop();
    }


}
