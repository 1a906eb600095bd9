/*
 * For calls entering from a trunk, finds the trunk group configuration behind the request's
 * account code and stores it on the route. It then applies that group's caller and callee number
 * changes once per channel. The account code is tried first as a SIP peer domain. Next it is tried
 * as a group name whose office route is read from Redis and checked against PRA/QSIG, R2 and SS7
 * expert configs in that order. Last it is tried as an AT0 config id. With priority 5 this handler
 * runs first, so later handlers such as caller prefix matching see its group config.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.entity.TmConfigSip;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.entity.TmPraQsigExpertConfig;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.mappers.TmConfigSipMapper;
import com.zenvilix.asterisk.base.mappers.TmGroupConfigMapper;
import com.zenvilix.asterisk.base.mappers.TmNumberChangeIndexMapper;
import com.zenvilix.asterisk.base.mappers.TmPraQsigExpertConfigMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.entity.TmConfigAt0;
import com.zenvilix.asterisk.entity.TmConfigR2PointExpert;
import com.zenvilix.asterisk.entity.TmConfigSS7Expert;
import com.zenvilix.asterisk.enums.UscaleEntraceEnum;
import com.zenvilix.asterisk.mappers.TmConfigAt0Mapper;
import com.zenvilix.asterisk.mappers.TmConfigR2PointExpertMapper;
import com.zenvilix.asterisk.mappers.TmConfigSS7ExpertMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class BeforeRouteTrunkGroupHandler extends BeforeRouteHandler {

    /**
     * Prefix of account codes whose remainder, after one more character, is an AT0 config id.
     */
    private static final String VG = "vg";
    /**
     * Prefix of account codes whose remainder, after one more character, is a group name looked up
     * in Redis.
     */
    private static final String VGE = "vge";
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        // Any other entry, including a null one, skips all lookups and number changes.
        if (!StringUtils.equals(UscaleEntraceEnum.TRUNK.getCode(), route.getUscaleEntrace())) {
            // 非中继类呼入
            return getNext().handle(route, request, channel);
        }
        // Trunk types passed along with the foreign table id, so the group lookup matches that id
        // only among the types of the branch taken.
        List<String> types = new ArrayList<>();
        String accountCode = request.getAccountCode();
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmConfigSipMapper configSipMapper = session.getMapper(TmConfigSipMapper.class);
            TmGroupConfigMapper groupConfigMapper = session.getMapper(TmGroupConfigMapper.class);
            TmConfigSip configSip = configSipMapper.getByPeerDomain(accountCode);
            TmGroupConfig groupConfig = null;
            // 先通过 peerDomain 匹配 SIP 中继配置
            if (configSip != null) {
                types.add("SIP");
                Integer configSipId = configSip.getId();
                groupConfig = groupConfigMapper.getByForeignTableId(configSipId, types);
                if (groupConfig != null) {
                    // Only the SIP branch also copies distinctive ringing onto the group; the
                    // other branches set just the office route id.
                    groupConfig.setOfficeRouteId(configSip.getOfficeRouteId());
                    groupConfig.setDistinctiveRinging(configSip.getDistinctiveRinging());
                }
            } else if (accountCode.startsWith(VGE)) {
                // Drops the three letters and one separator character; for example, vge_7 gives
                // group 7.
                String group = accountCode.substring(3 + 1);
                try (Jedis jedis = RedisPool.getJedisResource()) {
                    assert jedis != null;
                    // Selects database 0 explicitly, so the lookup does not depend on which
                    // database the pooled connection last used.
                    jedis.select(0);
                    // A missing or blank entry leaves groupConfig null, so the route gets no group
                    // and no number change.
                    String officeRouteId = jedis.hget(RedisKeyEnum.E1_GROUP.getKey(), group);

                    if (StringUtils.isNotBlank(officeRouteId)) {
                        // 去掉缓存值中的引号
                        officeRouteId = officeRouteId.replace("\"", "");
                        TmPraQsigExpertConfigMapper qsigExpertConfigMapper = session.getMapper(TmPraQsigExpertConfigMapper.class);
                        TmPraQsigExpertConfig expertConfig = qsigExpertConfigMapper.getByOfficeRouteId(officeRouteId);
                        if (expertConfig != null) {
                            types.add("PRA");
                            types.add("QSIG");
                            groupConfig = groupConfigMapper.getByForeignTableId(expertConfig.getId().intValue(), types);
                            if (groupConfig != null) {
                                groupConfig.setOfficeRouteId(expertConfig.getOfficeRouteId());
                            }
                        }  else {
                            TmConfigR2PointExpertMapper r2PointExpertMapper = session.getMapper(TmConfigR2PointExpertMapper.class);
                            TmConfigR2PointExpert r2PointExpert = r2PointExpertMapper.getByOfficeRouteId(officeRouteId);
                            if (r2PointExpert != null) {
                                types.add("CASSIGNAL");
                                groupConfig = groupConfigMapper.getByForeignTableId(r2PointExpert.getId(), types);
                                if (groupConfig != null) {
                                    groupConfig.setOfficeRouteId(r2PointExpert.getOfficeRouteId());
                                }
                            } else {
                                TmConfigSS7ExpertMapper ss7ExpertMapper = session.getMapper(TmConfigSS7ExpertMapper.class);
                                TmConfigSS7Expert configSS7Expert = ss7ExpertMapper.getByOfficeRouteId(officeRouteId);
                                if (configSS7Expert != null) {
                                    types.add("ISUP");
                                    types.add("TUP");
                                    groupConfig = groupConfigMapper.getByForeignTableId(configSS7Expert.getId(), types);
                                    if (groupConfig != null) {
                                        groupConfig.setOfficeRouteId(configSS7Expert.getOfficeRouteId());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (accountCode.startsWith(VG)) {
                // For vg_15 the remainder is 15; a non-numeric remainder makes Integer.parseInt
                // throw NumberFormatException out of handle.
                String configAt0Id = accountCode.substring(VG.length() + 1);
                types.add("AT0");
                groupConfig = groupConfigMapper.getByForeignTableId(Integer.parseInt(configAt0Id), types);
                TmConfigAt0Mapper tmConfigAt0Mapper = session.getMapper(TmConfigAt0Mapper.class);
                // The AT0 config is read by the group's foreign table id and only when a group was
                // found, so the office route id is copied only when both exist.
                TmConfigAt0 tmConfigAt0 = groupConfig == null ? null : tmConfigAt0Mapper.getTmConfigAt0ById(groupConfig.getForeignTableId());
                if (tmConfigAt0 != null) {
                    groupConfig.setOfficeRouteId(tmConfigAt0.getOfficeRouteId());
                }
            }
            // If no branch found a group, nothing is stored on the route and no number change
            // happens.
            if (groupConfig != null) {
                route.setGroupConfig(groupConfig);
                // The channel variable named after the channel holds the marker that is set below.
                String trunkGroupNumberChange = channel.getVariable(request.getChannel());
                // 每个通道只做一次中继群组的号码变换
                if (StringUtils.isBlank(trunkGroupNumberChange)) {
                    String callingNumberChange = groupConfig.getCallingNumberChange();
                    String calledNumberChange = groupConfig.getCalledNumberChange();
                    TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);
                    // 处理主叫号码变换
                    if (StringUtils.isNotBlank(callingNumberChange)) {
                        String displayCaller = route.getDisplayCaller();
                        // A blank result from the index lookup keeps the current number.
                        String indexNumber = numberChangeIndexMapper.getByIndex(displayCaller, callingNumberChange);
                        if (StringUtils.isNotBlank(indexNumber)) {
                            LOGGER.info("中继群组, 主叫号码变换, {} -> {} ", displayCaller, indexNumber);
                            route.setDisplayCaller(indexNumber);
                        }
                    }
                    // 处理被叫号码变换
                    if (StringUtils.isNotBlank(calledNumberChange)) {
                        String calleeNumber = route.getCallee();
                        String indexNumber = numberChangeIndexMapper.getByIndex(calleeNumber, calledNumberChange);
                        if (StringUtils.isNotBlank(indexNumber)) {
                            LOGGER.info("中继群组, 被叫号码变换, {} -> {} ", calleeNumber, indexNumber);
                            route.setCallee(indexNumber);
                        }
                    }
                    // The variable's name and value are both the channel name. Any non-blank value
                    // marks the changes as done, so a later pass on this channel only stores the
                    // group config.
                    channel.setVariable(request.getChannel(), request.getChannel());
                }
            }
        }
        // Runs whether or not a group was found, and only after the session has been closed.
        return getNext().handle(route, request, channel);
    }
}
