/*
 * When the caller has the complex replace-number business enabled, this looks up the user whose
 * number matches the channel's current CALLERID_NUM. If that user has a replace-old number, it is
 * written back as CALLERID_NUM. The chain always continues afterwards.
 */
package com.zenvilix.asterisk.handler.pre_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.entity.PreRoute;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.tools.UserBusinessUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将callerId设置为原号码
 * 主叫开通同机改号业务时，按当前callerId查询用户，将callerId设置为他的原号码
 */
public class PreRouteComplexReplaceNumberHandler extends PreRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 49;
    }

    @Override
    public R handle(PreRoute preRoute, AgiRequest request, AgiChannel channel) throws AgiException {
        LOGGER.debug("执行PreRoute 主叫同机改号");
        if (UserBusinessUtils.isOpenComplexBusiness(SipUserBusinessEnum.COMPLEX_REPLACE_NUMBER.getCode(), preRoute.getCaller())) {
            SipUserMapper.UmSipUser one;
            // The session is closed as soon as the lookup returns; only the loaded user is used
            // after that.
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
                // The lookup is keyed on the channel's current caller ID rather than on the
                // PreRoute caller, so it uses whatever value the channel holds at this point.
                one = sipUserMapper.getOne(channel.getVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode()));
            }
            // Nothing changes if no user matches or the user has no old number. CALLERID_NAME is
            // not touched here.
            if (!ObjectUtils.isEmpty(one) && !ObjectUtils.isEmpty(one.getReplaceOldNumber())) {
                channel.setVariable(AgiChannelParamKeyEnum.CALLERID_NUM.getCode(), one.getReplaceOldNumber());
            }
        }

        return getNext().handle(preRoute, request, channel);
    }
}
