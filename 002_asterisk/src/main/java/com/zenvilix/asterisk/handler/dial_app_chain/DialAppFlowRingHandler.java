/*
 * Runs the sequential-ring business in the dial handler chain. When the route's business key is
 * SIMPLE_FLOW_RINGING, it rings the callee and then up to two follow-on numbers, one after
 * another, on the same AGI channel; any other key goes to the next handler. The follow-on numbers
 * and the trigger type come from the ringing record for the callee's device, read in one MyBatis
 * session. getOriginNumber uses that same session to decide whether each follow-on number may be
 * dialled and how its dial string is built. Ringing stops at the first dial status that is not no
 * answer, invalid arguments or busy, or once the 60-second budget is used up.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.UmSipUserRinging;
import com.zenvilix.asterisk.enums.DialStatusEnum;
import com.zenvilix.asterisk.enums.DialedParamKeyEnum;
import com.zenvilix.asterisk.enums.SipUserRingingEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.UmLocalNumberMapper;
import com.zenvilix.asterisk.mappers.UmSipUserRingingMapper;
import com.zenvilix.asterisk.tools.DBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：先振+后振功能：顺振 业务
 *
 */
public class DialAppFlowRingHandler extends DialAppHandler {

    private final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns R.error only when the callee or its ringing record is missing, before anything is
     * dialled; otherwise it returns R.success once ringing ends, whatever the last dial status
     * was.
     */
    @Override
    public R handle(DialApp dialApp, AgiRequest request, AgiChannel channel) throws AgiException {

        //SIMPLE_FLOW_RINGING
        if (SipUserBusinessEnum.SIMPLE_FLOW_RINGING.getCode().equals(dialApp.getRouteResult().getBusinessKey())) {
            LOGGER.debug("进入顺振逻辑");

            //1、判断被叫是否为空
            if (ObjectUtils.isEmpty(dialApp.getCallee())) {
                LOGGER.error("顺振，被叫号码为空");
                return R.error("被叫号码为空");
            }

            SipUserMapper.UmSipUser callee = dialApp.getCallee();
            UmSipUserRinging umSipUserRinging = null;
            // The session is opened with auto-commit on and stays open for the whole loop, because
            // getOriginNumber reads local numbers through it on every follow-on step.
            try (SqlSession session = C3P0DataSourceFactory.openSession(true)) {
                UmSipUserRingingMapper mapper = session.getMapper(UmSipUserRingingMapper.class);

                //查询顺振信息
                umSipUserRinging = mapper.queryFlowRing(callee.getDeviceId());
                // Without a ringing record for the callee's device nothing is dialled at all, not
                // even the callee.
                if (umSipUserRinging == null) {
                    return R.error("顺振配置不正确");
                }

                //1、封装好相应的数据
                List<String> nums = new ArrayList<>();
                // The insertion order is the ring order: callee, then number one, then number two.
                // Blank entries are dropped, so with only the callee and number two set, the
                // callee rings 20 s and number two 40 s.
                nums.add(dialApp.getCallee().getNumber());
                nums.add(umSipUserRinging.getNumberOne());
                nums.add(umSipUserRinging.getNumberTwo());
                List<String> collect = nums.stream().
                        filter(num -> StringUtils.isNotBlank(num)).
                        collect(Collectors.toList());
                //总时间为60秒
                int time = 60;
                //2、遍历号码，然后挨个进行拨打即可……
                int timeout = 20;
                // Every number rings 20 s except the last, which gets whatever is left of the 60
                // s. For example, with callee, A and B each rings 20 s, and time drops to 40, 20
                // and 0.
                for (int i = 0; i < collect.size(); i++) {
                    //如果是最后一个，那么直接将剩余的时间都给他，如果不是最后一个，那么默认的是20s
                    if (i == collect.size() - 1) {
                        timeout = time;
                    }
                    //先判断每次这个的类型
                    if (collect.get(i).equals(dialApp.getCallee().getNumber())) {
                        //如果说被叫号码和当前的名称相同，
                        channel.dial(DBTools.getDialNumber(dialApp.getCallee().getDeviceId()), timeout, "");
                    } else {
                        //如果不同，那么就将切换的号码，赋值给别人吧
                        String number = getOriginNumber(session, collect.get(i), umSipUserRinging.getTriggerType(), channel);
                        // An empty result means the trigger type rules this number out, so nothing
                        // is dialled for it.
                        if (!StringUtils.isEmpty(number)) {
                            channel.dial(number, timeout, "");
                        }
                    }
                    //判断是没有应答还是busy，或者其他，否则就直接结束了
                    String dialStatus = channel.getVariable(DialedParamKeyEnum.DIAL_STATUS.getKey());
                    LOGGER.debug("dialStatus : {}", dialStatus);

                    //判断执行完成之后的结果是什么样的一个东西…… 如果没有应答，或者说是无效，那么就有必要执行下一步操作
                    time = time - timeout;
                    // Ringing goes on to the next number only on the three statuses listed. Any
                    // other status ends the sequence, so a follow-on number rings only after the
                    // previous one failed to connect.
                    if (time <= 0) {
                        //时间用完，立马走吧
                        break;
                    } else if (DialStatusEnum.NO_ANSWER.getKey().equals(dialStatus) || DialStatusEnum.INVALIDARGS.getKey().equals(dialStatus) || DialStatusEnum.BUSY.getKey().equals(dialStatus)) {
                        //只有上面这个三种情况，才继续执行下一步……
                    } else {
                        //其他结果直接结束
                        break;
                    }
                }

            }


            return R.success();
        } else {
            // Any other business key is handed unchanged to the next handler.
            return getNext().handle(dialApp, request, channel);
        }
    }

    /**
     * 【先振】
     * * 当前号码本地号码，判断是否是指定的呼叫的类型
     * * 如果是外线号码，判断号码是不是当前的指定号码……
     */
    private String getOriginNumber(SqlSession session, String numberOne, String triggerType, AgiChannel channel) {
        //判断被叫操作
        UmLocalNumberMapper umLocalNumberMapper = session.getMapper(UmLocalNumberMapper.class);
        // A number found in the local number table counts as internal; any other number counts as
        // external.
        UmLocalNumberMapper.UmLocalNumber localNumber = umLocalNumberMapper.getLocalNumberByNumber(numberOne);
        // TRIGGER_TYPE_OUTER blocks internal numbers and TRIGGER_TYPE_INTRA blocks external ones.
        // Any other trigger type lets both through, and DBTools builds the dial string for each
        // kind.
        if (localNumber != null && !SipUserRingingEnum.TRIGGER_TYPE_OUTER.getCode().equals(triggerType)) {
            //当前配置的是本地号码，并且指定的呼叫的类型不是 （仅呼外线）那么说明，这个是可以拨打的……
            return DBTools.getLocalNumber(localNumber);
        } else if (localNumber == null && !SipUserRingingEnum.TRIGGER_TYPE_INTRA.getCode().equals(triggerType)) {
            //当前配置的是外线号码，并且指定的呼叫的类型不是 （仅呼内线）那么说明是可以呼叫的……
            return DBTools.getOuterNumber(numberOne, channel);
        }
        // The empty string tells the ringing loop to skip this number.
        return "";
    }

}
