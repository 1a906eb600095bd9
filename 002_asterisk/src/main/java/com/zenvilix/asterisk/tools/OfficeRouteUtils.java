/*
 * Picks an outgoing trunk for a call and describes it as a TmConfigVo holding the peer domain,
 * route number, protocol code and call limit. getPeerDomain loads the routes of a selection code
 * and sorts them by id. When there are several, it asks one policy helper to choose, falling back
 * to the first route. A rerouting table may then swap in another route number. The number is
 * resolved in order against SIP, AT0, PRA/QSIG, R2 and SS7 configuration, and the E1 group for the
 * last three comes from a Redis hash. Two static round-robin cursors are shared by every call in
 * the JVM and are written only inside synchronized methods.
 */
package com.zenvilix.asterisk.tools;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.base.constant.Constants;
import com.zenvilix.asterisk.base.entity.TmConfigSS7;
import com.zenvilix.asterisk.base.entity.TmConfigSip;
import com.zenvilix.asterisk.base.entity.TmOfficeRoute;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.enums.TmOfficeRouteSelectionCodePolicyEnum;
import com.zenvilix.asterisk.base.mappers.TmConfigPraQsigMapper;
import com.zenvilix.asterisk.base.mappers.TmConfigR2PointMapper;
import com.zenvilix.asterisk.base.mappers.TmConfigSS7Mapper;
import com.zenvilix.asterisk.base.mappers.TmConfigSipMapper;
import com.zenvilix.asterisk.base.mappers.TmOfficeRouteMapper;
import com.zenvilix.asterisk.base.mappers.TmReroutingConfigurationMapper;
import com.zenvilix.asterisk.entity.RouteResult;
import com.zenvilix.asterisk.entity.TmConfigAt0;
import com.zenvilix.asterisk.entity.TmConfigVo;
import com.zenvilix.asterisk.entity.TmTimeSegment;
import com.zenvilix.asterisk.enums.CdrEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;
import com.zenvilix.asterisk.mappers.TmConfigAt0Mapper;
import com.zenvilix.asterisk.mappers.TmTimeSegmentMapper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class OfficeRouteUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(OfficeRouteUtils.class);
    /**
     * Round-robin cursor for policyByLoadSharing, holding the last route id it picked. It is one
     * value for all selection codes, so calls for different codes move the same cursor.
     */
    private static Integer officeRouteId = null;//负载均衡-轮询
    /**
     * Round-robin cursor for policyByLoadSharingPercentage, kept apart from officeRouteId so the
     * two policies do not move each other's position.
     */
    private static Integer load_sharing_percentage_officerouteid = null;//负载均衡百分比-轮询
    /**
     * Prefix of the peer domain built for AT0 trunks, followed by slot and config id.
     */
    private static final String VG = "vg";
    /**
     * Prefix of the peer domain built for PRA, QSIG, R2 and SS7 trunks, followed by slot and E1
     * group number.
     */
    private static final String VGE = "vge";
    /**
     * Redis database selected before reading the E1 group hash.
     */
    private static final Integer PANEL_REDIS_INDEX = 0;

    /**
     * Returns null when the selection code has no routes, or when the final route number matches
     * no trunk configuration or no E1 group. As a side effect it may strip a trailing # from
     * result's exten.
     */
    public static TmConfigVo getPeerDomain(SqlSession session, Integer officeRouteSelectionCode, TmOfficeRouteSelectionCodePolicyEnum policy,
            AgiChannel channel, RouteResult result) throws AgiException {
        TmOfficeRouteMapper officeRouteMapper = session.getMapper(TmOfficeRouteMapper.class);
        TmConfigSipMapper configSipMapper = session.getMapper(TmConfigSipMapper.class);
        //根据officeRouteSelectionCode查询局向列表
        List<TmOfficeRoute> officeRoutes = officeRouteMapper.getOneByOfficeRouteSelectionCode(officeRouteSelectionCode);
        // Sorts ascending by id so that every fallback to get(0) picks the lowest id. A null id
        // would throw here.
        officeRoutes.sort((o1, o2) -> {
            Integer o1OfficeRouteId = o1.getOfficeRouteId();
            Integer o2OfficeRouteId = o2.getOfficeRouteId();
            if (o1OfficeRouteId.equals(o2OfficeRouteId)) {
                return 0;
            }
            return o1OfficeRouteId.intValue() > o2OfficeRouteId.intValue() ? 1 : -1;
        });
        if (officeRoutes.isEmpty()) {
            LOGGER.error("未找到 {} 对应的局向对象", officeRouteSelectionCode);
            return null;
        }
        SipUserMapper sipUserMapper = session.getMapper(SipUserMapper.class);
        TmOfficeRoute officeRoute = null;
        // A single route skips the policy, even one whose trunk is full.
        if (officeRoutes.size() == 1) {
            officeRoute = officeRoutes.get(0);
        } else {
            if (policy == null) {// 没有配置策略则取第一个局向
                officeRoute = officeRoutes.get(0);
            } else {
                // Each policy may return null, for example when no circuit is free. That case is
                // handled below and not inside the switch.
                switch (policy) {
                    case POLICY_BY_CHARGING_RATE:// 按费率
                        officeRoute = policyByChargingRate(officeRoutes, configSipMapper, officeRouteMapper, officeRouteSelectionCode, channel);
                        break;
                    case POLICY_BY_TIME:// 按时间
                        TmTimeSegmentMapper tmTimeSegmentMapper = session.getMapper(TmTimeSegmentMapper.class);
                        officeRoute = policyByTime(officeRoutes, configSipMapper, tmTimeSegmentMapper, channel);
                        break;
                    case POLICY_BY_LOAD_SHARING:// 负载均衡
                        officeRoute = policyByLoadSharing(officeRoutes, configSipMapper, channel);
                        break;
                    case POLICY_BY_LOAD_SHARING_PERCENTAGE:// 负载均衡占比
                        officeRoute = policyByLoadSharingPercentage(officeRoutes);
                        break;
                    case POLICY_USER_LEVEL:// 用户等级
                        officeRoute = policyUserLevel(officeRoutes, result.getCaller(), configSipMapper, sipUserMapper, channel);
                        break;
                    case PRIORITY_LOAD_BALANCING:// 优先级负载均衡
                        officeRoute = priorityLoadBalancing(officeRoutes, configSipMapper, channel);
                        break;
                    default:
                        officeRoute = officeRoutes.get(0);
                        break;
                }
            }
        }
        // The policies sort this same list in place. After the charging-rate policy, get(0) is the
        // route with the lowest policy value, not the lowest id.
        if (officeRoute == null) {
            officeRoute = officeRoutes.get(0);
        }
        // This local shadows the static round-robin cursor of the same name, so reading it here
        // never moves the cursor.
        Integer officeRouteId = officeRoute.getOfficeRouteId();
        String callSourceNo = result.getCallSourceNo();
        TmReroutingConfigurationMapper reroutingConfigurationMapper = session.getMapper(TmReroutingConfigurationMapper.class);
        //根据officerouteid查询重路由
        Integer routeno = reroutingConfigurationMapper.getRouteno(officeRouteSelectionCode, officeRouteId, Integer.parseInt(callSourceNo));
        String routenoStr;
        if (routeno == null) {
            LOGGER.info("重路由分析未获取到路由号,使用策略默认局向路由==>{}", officeRouteId);
            routenoStr = String.valueOf(officeRouteId);
        } else {
            LOGGER.info("重路由分析获取到路由号=>{}", routeno);
            routenoStr = String.valueOf(routeno);
        }
        // 根据路由号查询SIP中继
        TmConfigSip configSip = configSipMapper.getByOfficeRouteId(routenoStr);
        if (configSip == null) {
            TmConfigAt0Mapper tmConfigAt0Mapper = session.getMapper(TmConfigAt0Mapper.class);
            TmConfigAt0 tmConfigAt0 = tmConfigAt0Mapper.getByOfficeRouteId(routenoStr);
            if (tmConfigAt0 == null) {

                TmConfigPraQsigMapper praQsigMapper = session.getMapper(TmConfigPraQsigMapper.class);
                // Slot and type come from two separate queries on the same PRA/QSIG table.
                String slot = praQsigMapper.getSlotByOfficeRouteId(routenoStr);
                String type = praQsigMapper.getTypeByOfficeRouteId(routenoStr);

                // A blank slot means there is no PRA/QSIG row. The type is then forced to
                // CASSIGNAL for R2, and SS7 may overwrite it with its own signalling type.
                if (StringUtils.isBlank(slot)) {
                    // 根据路由号查询R2中继
                    TmConfigR2PointMapper r2PointMapper = session.getMapper(TmConfigR2PointMapper.class);
                    slot = r2PointMapper.getSlotByOfficeRouteId(routenoStr);
                    type = "CASSIGNAL";
                    if (StringUtils.isBlank(slot)) {
                        // 根据路由号查询SS7中继
                        TmConfigSS7Mapper ss7Mapper = session.getMapper(TmConfigSS7Mapper.class);
                        TmConfigSS7 configSS7 = ss7Mapper.getSlotByOfficeRouteId(routenoStr);
                        if (configSS7 == null) {
                            LOGGER.error("未找到路由号 {} 对应的中继配置", routeno);
                            return null;
                        }
                        slot = configSS7.getSlot();
                        type = configSS7.getSignallingType();
                    }
                }
                // try-with-resources hands the Jedis back even when the loop returns early from
                // inside.
                try (Jedis jedis = RedisPool.getJedisResource()) {
                    // Tries E1 groups 0 to 62 and takes the first whose hash value equals the
                    // route number. The group index becomes the suffix of the peer domain.
                    for (int group = 0; group < 63; group++) {
                        assert jedis != null;
                        // The database is selected again on each pass, so the lookup always runs
                        // against the panel database whatever the pooled connection last used.
                        jedis.select(PANEL_REDIS_INDEX);
                        String value = jedis.hget(RedisKeyEnum.E1_GROUP.getKey(), group + "");
                        // The inter-user signalling code is the default when type is blank or not
                        // one of the five names below.
                        String protocolType = CdrEnum.ACCESS_SIGNALING_INTER_USER.getCode();
                        if (StringUtils.isNotBlank(type)) {
                            // Matching is case-insensitive, so "PRA", "Pra" and "pra" all map to
                            // the PRI code.
                            switch (type.toLowerCase()) {
                                case "pra":
                                    protocolType = CdrEnum.ACCESS_SIGNALING_PRI.getCode();
                                    break;
                                case "qsig":
                                    protocolType = CdrEnum.ACCESS_SIGNALING_QSIG.getCode();
                                    break;
                                case "isup":
                                    protocolType = CdrEnum.ACCESS_SIGNALING_ISUP.getCode();
                                    break;
                                case "tup":
                                    protocolType = CdrEnum.ACCESS_SIGNALING_TUP.getCode();
                                    break;
                                case "cassignal":
                                    protocolType = CdrEnum.ACCESS_SIGNALING_NO1.getCode();
                                    break;
                                default:
                                    break;
                            }
                        }
                        // A missing field becomes "" so the replace below cannot throw. "" matches
                        // no non-empty route number.
                        if (StringUtils.isBlank(value)) {
                            value = "";
                        }
                        // Double quotes are stripped first, so a stored value of "12" in quotes
                        // matches route number 12.
                        if (StringUtils.equals(value.replace("\"", ""), routenoStr)) {
                            // With slot "2" and group 5 the peer domain is "vge25". These trunks
                            // use the Constants limit instead of a per-trunk one.
                            return setTmConfigVo(VGE + slot + group, routenoStr, protocolType, Constants.MAX_RESTRICTEDCALLS);
                        }
                    }
                }
                // Reached when the type was resolved but no group 0 to 62 maps to the route
                // number.
                LOGGER.error("未找到路由号 {} 对应的PRA,QSIG,R2中继配置对应的组号", routeno);
                return null;
            }
            String slot = tmConfigAt0.getSlot();
            String exten = result.getExten();
            // 配置了去掉末尾#时，去掉被叫号码末尾的#
            if (tmConfigAt0.getDeleteSharp()) {
                if (exten.endsWith("#")) {
                    result.setExten(exten.substring(0, exten.length() - 1));
                }
            }
            // With slot "1" and config id 3 the peer domain is "vg13".
            return setTmConfigVo(VG + slot + tmConfigAt0.getId(), routenoStr, CdrEnum.ACCESS_SIGNALING_AT0.getCode(), Constants.MAX_RESTRICTEDCALLS);
        }
        // Only SIP trunks carry their own maxRestrictedCalls. Every other kind uses
        // Constants.MAX_RESTRICTEDCALLS.
        return setTmConfigVo(configSip.getPeerDomain(), routenoStr, CdrEnum.ACCESS_SIGNALING_SIP.getCode(), configSip.getMaxRestrictedCalls());
    }

    /**
     * Collects the four fields every return path of getPeerDomain fills.
     */
    private static TmConfigVo setTmConfigVo(String peerDomain, String routenoStr, String protocolType, Integer maxRestrictedCalls) {
        TmConfigVo tmConfigVo = new TmConfigVo();
        tmConfigVo.setPeerDomain(peerDomain);
        tmConfigVo.setOfficeRouteID(routenoStr);
        tmConfigVo.setProtocolType(protocolType);
        tmConfigVo.setMaxRestrictedCalls(maxRestrictedCalls);
        return tmConfigVo;
    }

    /**
     * Sorts in place, ascending by id, so the caller's list order changes.
     */
    private static void officeRoutesSortAsc(List<TmOfficeRoute> officeRoutes) {
        Collections.sort(officeRoutes, new Comparator<TmOfficeRoute>() {
            @Override public int compare(TmOfficeRoute o1, TmOfficeRoute o2) {
                return o1.getOfficeRouteId() - o2.getOfficeRouteId();
            }
        });
    }

    /**
     * Ascending by numeric policy value, with null read as 0. A non-numeric value throws
     * NumberFormatException during the sort.
     */
    private static void policyValueSortAsc(List<TmOfficeRoute> officeRoutes) {
        Collections.sort(officeRoutes, new Comparator<TmOfficeRoute>() {
            @Override public int compare(TmOfficeRoute o1, TmOfficeRoute o2) {
                int flag = Integer.parseInt(o1.getPolicyValue() != null ? o1.getPolicyValue() : "0")
                        - Integer.parseInt(o2.getPolicyValue() != null ? o2.getPolicyValue() : "0");
                return flag;
            }
        });
    }

    /**
     * Same as policyValueSortAsc but descending, with values 10, 60, 30 ordered 60, 30, 10.
     */
    private static void policyValueSortDesc(List<TmOfficeRoute> officeRoutes) {
        Collections.sort(officeRoutes, new Comparator<TmOfficeRoute>() {
            @Override public int compare(TmOfficeRoute o1, TmOfficeRoute o2) {
                int flag = Integer.parseInt(o2.getPolicyValue() != null ? o2.getPolicyValue() : "0")
                        - Integer.parseInt(o1.getPolicyValue() != null ? o1.getPolicyValue() : "0");
                return flag;
            }
        });
    }

    /**
     * Descending by policy value, with ties broken by ascending id. Values 3, 5, 3 on ids 7, 8, 2
     * give ids 8, 2, 7.
     */
    private static void policyUserLevelSortDesc(List<TmOfficeRoute> officeRoutes) {
        Collections.sort(officeRoutes, new Comparator<TmOfficeRoute>() {
            @Override public int compare(TmOfficeRoute o1, TmOfficeRoute o2) {
                int flag = Integer.parseInt(o2.getPolicyValue() != null ? o2.getPolicyValue() : "0")
                        - Integer.parseInt(o1.getPolicyValue() != null ? o1.getPolicyValue() : "0");
                if (flag == 0) {
                    flag = o1.getOfficeRouteId() - o2.getOfficeRouteId();
                }
                return flag;
            }
        });
    }

    // 获取局向下的空闲路由
    private static TmOfficeRoute getFreeCircuit(List<TmOfficeRoute> officeRoutes, TmConfigSipMapper configSipMapper, AgiChannel channel) {
        // Walks the list in its current order and returns the first route with spare capacity.
        // Routes with no SIP config are skipped, so this can only pick SIP trunks.
        for (int i = 0; i < officeRoutes.size(); i++) {
            TmOfficeRoute officeRoute = officeRoutes.get(i);
            Integer officeRouteId = officeRoute.getOfficeRouteId();
            TmConfigSip configSip = configSipMapper.getByOfficeRouteId(officeRouteId + "");
            if (configSip == null) {
                continue;
            }
            Integer maxRestrictedCalls = configSip.getMaxRestrictedCalls();
            String peerDomain = configSip.getPeerDomain();
            try {
                // 该线路当前已占用的通话数
                String restrictedCallsCount = channel.getVariable("GROUP_COUNT(" + peerDomain + ")");
                // An unset or blank count is taken as 0 calls in use. A non-numeric value throws
                // NumberFormatException, which the AgiException catch does not handle.
                Integer restrictedCalls = StringUtils.isNotBlank(restrictedCallsCount) ? Integer.parseInt(restrictedCallsCount) : 0;
                // With max 30 and count 30 the trunk is full and is skipped. An AgiException also
                // skips the route after printing the stack trace.
                if (restrictedCalls >= maxRestrictedCalls) {
                    continue;
                }
                return officeRoute;
            } catch (AgiException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 判断局向是否还有空闲路由
    private static TmOfficeRoute getFreeCircuit(TmOfficeRoute officeRoute, TmConfigSipMapper configSipMapper, AgiChannel channel) {
        // Single-route form of the check above. It returns the route itself when it has spare
        // capacity, and null when it has no SIP config, is full or the channel read fails.
        Integer officeRouteId = officeRoute.getOfficeRouteId();
        TmConfigSip configSip = configSipMapper.getByOfficeRouteId(officeRouteId + "");
        if (configSip == null) {
            return null;
        }
        Integer maxRestrictedCalls = configSip.getMaxRestrictedCalls();
        String peerDomain = configSip.getPeerDomain();
        try {
            // 该线路当前已占用的通话数
            String restrictedCallsCount = channel.getVariable("GROUP_COUNT(" + peerDomain + ")");
            Integer restrictedCalls = StringUtils.isNotBlank(restrictedCallsCount) ? Integer.parseInt(restrictedCallsCount) : 0;
            if (restrictedCalls >= maxRestrictedCalls) {
                return null;
            }
            return officeRoute;
        } catch (AgiException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取局向剩余可用线路数，无可用时返回-1
    private static Integer getFreeCircuitNumber(TmOfficeRoute officeRoute, TmConfigSipMapper configSipMapper, AgiChannel channel) {
        // Returns spare capacity as max minus in-use, so max 30 with 12 in use gives 18. The
        // values -1 for no SIP config, full or read failure and 0 never come back.
        Integer officeRouteId = officeRoute.getOfficeRouteId();
        TmConfigSip configSip = configSipMapper.getByOfficeRouteId(officeRouteId + "");
        if (configSip == null) {
            return -1;
        }
        Integer maxRestrictedCalls = configSip.getMaxRestrictedCalls();
        String peerDomain = configSip.getPeerDomain();
        try {
            // 该线路当前已占用的通话数
            String restrictedCallsCount = channel.getVariable("GROUP_COUNT(" + peerDomain + ")");
            Integer restrictedCalls = StringUtils.isNotBlank(restrictedCallsCount) ? Integer.parseInt(restrictedCallsCount) : 0;
            if (restrictedCalls < maxRestrictedCalls) {
                return (maxRestrictedCalls - restrictedCalls);
            }
        } catch (AgiException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 判断当前时间是否在局向配置的时间段内
    private static boolean timeSegmentFilter(TmOfficeRoute tmOfficeRoute, TmTimeSegmentMapper tmTimeSegmentMapper) {
        // The route's policy value is the index of a time segment row. A missing row means the
        // route never matches.
        try {
            TmTimeSegment tmTimeSegment = tmTimeSegmentMapper.getTmTimeSegmentByIndex(tmOfficeRoute.getPolicyValue());
            if (tmTimeSegment == null) {// 时间策略为空
                return false;
            }
            String timeSegmentType = tmTimeSegment.getTimeSegmentType();
            String startTime = tmTimeSegment.getStartTime();
            String endTime = tmTimeSegment.getEndTime();
            // Only the hour part is used, so "08:30" is read as hour 8 and minutes are ignored.
            String[] start_time = startTime.split(":");
            String[] end_time = endTime.split(":");
            Date currentDate = TimeUtils.getCurrentDate();
            // 周
            String startWeek = tmTimeSegment.getStartDay();
            String endWeek = tmTimeSegment.getEndDay();
            String currentWeek = TimeUtils.getCurrentWeek(currentDate);
            // 月
            Integer currentHour = TimeUtils.getCurrentHour(currentDate);
            String startMonth = tmTimeSegment.getStartMonth();
            String endMonth = tmTimeSegment.getEndMonth();
            // Set of week days from startDay to endDay, used by the day and week cases.
            Set<String> weeks = TimeUtils.getWeeks(startWeek, endWeek);
            switch (timeSegmentType) {
            // A daily window on each day of the set. Both hour bounds are inclusive, so with 8 to
            // 17 a call at 17:45 passes and one at 18:00 fails.
            case "day":// 天
                if (!weeks.contains(currentWeek)) {
                    return false;
                }
                //开始时间的最小单位是小时，所以单位判断最小为小时
                if (Integer.parseInt(start_time[0]) > currentHour) {
                    return false;
                }
                //结束时间的最小单位是小时，所以单位判断最小为小时
                if (Integer.parseInt(end_time[0]) < currentHour) {
                    return false;
                }
                return true;
            // One continuous span, so the start hour is checked only on the start day and the end
            // hour only on the end day. Days in between match at any hour.
            case "week":// 周
                if (!weeks.contains(currentWeek)) {
                    return false;
                }
                if (startWeek.equals(currentWeek)) {
                    if (Integer.parseInt(start_time[0]) > currentHour) {
                        return false;
                    }
                }
                if (endWeek.equals(currentWeek)) {
                    if (Integer.parseInt(end_time[0]) < currentHour) {
                        return false;
                    }
                }
                return true;
            // In this case startDay and endDay are read as days of the month. Months are passed
            // minus one to TimeUtils.getMonthHour.
            case "month":// 月

                Date startDate = TimeUtils.getMonthHour(currentDate, Integer.parseInt(startMonth) - 1, Integer.parseInt(startWeek), Integer.parseInt(start_time[0]), 0, 0, 0);
                int flag = 0;   //跨年的标注
                // flag becomes 1 when the end month comes before the start month, as with November
                // to February.
                if (Integer.parseInt(endMonth) < Integer.parseInt(startMonth)) {
                    flag++;
                }
                if (flag > 0 && currentDate.before(startDate)) {
                    // Early months of a span into the next year: the span began last year and ends this year.
                    Date endDateThisYear = TimeUtils.getMonthHour(currentDate, Integer.parseInt(endMonth) - 1, Integer.parseInt(endWeek), Integer.parseInt(end_time[0]), 0, 0, 0);
                    return !currentDate.after(endDateThisYear);
                }
                // For a span crossing the year after the start date, flag is passed to the
                // end-date calculation. Otherwise both dates fall in the current year.
                Date endDate = TimeUtils.getMonthHour(currentDate, Integer.parseInt(endMonth) - 1, Integer.parseInt(endWeek), Integer.parseInt(end_time[0]), 0, 0, flag);
                return TimeUtils.isDateTime(currentDate, startDate, endDate);
            default:
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 按费率
    private static TmOfficeRoute policyByChargingRate(List<TmOfficeRoute> officeRoutes, TmConfigSipMapper configSipMapper, TmOfficeRouteMapper officeRouteMapper,
            Integer officeRouteSelectionCode, AgiChannel channel) {
        TmOfficeRoute officeRoute = null;
        // 从低到高
        policyValueSortAsc(officeRoutes);
        officeRoute = getFreeCircuit(officeRoutes, configSipMapper, channel);
        if (officeRoute == null) {
            // 查询其他局向选择码下的线路
            officeRoutes = officeRouteMapper.getOneByOfficeRouteSelectionNotCode(officeRouteSelectionCode);
            if (officeRoutes.isEmpty()) {
                return officeRoute;
            }
            // 按局向ID从小到大
            officeRoutesSortAsc(officeRoutes);
            officeRoute = getFreeCircuit(officeRoutes, configSipMapper, channel);
        }
        return officeRoute;
    }

    // 按时间
    private static TmOfficeRoute policyByTime(List<TmOfficeRoute> officeRoutes, TmConfigSipMapper configSipMapper, TmTimeSegmentMapper tmTimeSegmentMapper,
            AgiChannel channel) {
        TmOfficeRoute officeRoute = null;
        // 按局向ID从小到大
        officeRoutesSortAsc(officeRoutes);
        for (int i = 0; i < officeRoutes.size(); i++) {
            TmOfficeRoute tmOfficeRoute = officeRoutes.get(i);
            // A route in its time window but full is passed over, and the search moves on to the
            // next id.
            boolean isTimeSegment = timeSegmentFilter(tmOfficeRoute, tmTimeSegmentMapper);
            if (isTimeSegment) {
                // 比较路由剩余可使用数
                officeRoute = getFreeCircuit(tmOfficeRoute, configSipMapper, channel);
                if (officeRoute != null) {
                    return officeRoute;
                }
            }
        }
        return officeRoute;
    }

    // 负载均衡
    private static synchronized TmOfficeRoute policyByLoadSharing(List<TmOfficeRoute> officeRoutes, TmConfigSipMapper configSipMapper, AgiChannel channel) {
        // Round robin over free routes. The search starts just after the last used id, then wraps
        // to the start. On the wrap the last used route can be picked again if it is the only free
        // one. The cursor moves only when a route is found.
        // 按局向ID从小到大
        officeRoutesSortAsc(officeRoutes);
        // With ids 1, 2 and 3, a last-used id of 2 and route 3 full, the first pass finds nothing.
        // The wrap then returns 1 and the cursor becomes 1.
        TmOfficeRoute officeRoute = null;
        if (officeRouteId != null) {// 从上次使用的线路之后开始查找有空闲的线路
            boolean isFind = false;
            for (TmOfficeRoute tm : officeRoutes) {
                if (isFind) {
                    // 比较路由剩余可使用数
                    TmOfficeRoute freeCircuit = getFreeCircuit(tm, configSipMapper, channel);
                    if (freeCircuit != null) {
                        officeRoute = tm;
                        officeRouteId = officeRoute.getOfficeRouteId();
                        break;
                    }
                }
                // isFind is set after the check, so the last-used route itself is never tested in
                // the first pass. If that id is no longer in the list, the first pass finds
                // nothing and the search starts from the top.
                if (tm.getOfficeRouteId().equals(officeRouteId)) {
                    isFind = true;
                }
            }
            if (officeRoute == null) {
                for (TmOfficeRoute tm : officeRoutes) {
                    // 比较路由剩余可使用数
                    TmOfficeRoute freeCircuit = getFreeCircuit(tm, configSipMapper, channel);
                    if (freeCircuit != null) {
                        officeRoute = tm;
                        officeRouteId = officeRoute.getOfficeRouteId();
                        break;
                    }
                }
            }
        } else {// 第一次从头查找有空闲的线路
            for (TmOfficeRoute tm : officeRoutes) {
                // 比较路由剩余可使用数
                TmOfficeRoute freeCircuit = getFreeCircuit(tm, configSipMapper, channel);
                if (freeCircuit != null) {
                    officeRoute = tm;
                    officeRouteId = officeRoute.getOfficeRouteId();
                    break;
                }
            }
        }
        return officeRoute;
    }

    // 负载均衡比例
    private static synchronized TmOfficeRoute policyByLoadSharingPercentage(List<TmOfficeRoute> officeRoutes) {
        // No capacity is checked here. A route is returned even if its trunk is full.
        TmOfficeRoute officeRoute = null;
        // 过滤100%
        List<TmOfficeRoute> filterPolicyValueOfficeRoutes = officeRoutes.stream().filter((item) -> !"100".equals(item.getPolicyValue()))
                .collect(Collectors.toList());
        if (filterPolicyValueOfficeRoutes != null && filterPolicyValueOfficeRoutes.size() > 0) {
            officeRoutes = filterPolicyValueOfficeRoutes;
            // 从大到小
            policyValueSortDesc(officeRoutes);
            if (load_sharing_percentage_officerouteid != null) {// 轮询到上次线路的下一条
                boolean isFind = false;
                for (TmOfficeRoute tm : officeRoutes) {
                    if (isFind) {
                        officeRoute = tm;
                        load_sharing_percentage_officerouteid = officeRoute.getOfficeRouteId();
                        break;
                    }
                    if (tm.getOfficeRouteId().equals(load_sharing_percentage_officerouteid)) {
                        isFind = true;
                    }
                }
                if (officeRoute == null) {
                    officeRoute = officeRoutes.get(0);
                    load_sharing_percentage_officerouteid = officeRoute.getOfficeRouteId();
                }
            } else {// 第一次返回线路
                officeRoute = officeRoutes.get(0);
                load_sharing_percentage_officerouteid = officeRoute.getOfficeRouteId();
            }
        }
        return officeRoute;
    }

    // 用户等级
    private static TmOfficeRoute policyUserLevel(List<TmOfficeRoute> officeRoutes, String caller, TmConfigSipMapper configSipMapper,
            SipUserMapper sipUserMapper, AgiChannel channel) {
        // caller must parse as a long and a user row must exist. The user's right level is then
        // read as an integer.
        TmOfficeRoute officeRoute = null;
        SipUserMapper.UmSipUser sipUser = sipUserMapper.queryUserRightLevel(Long.parseLong(caller));
        String level = sipUser.getUserRightLevel();
        // 过滤等级
        List<TmOfficeRoute> filterLevelOfficeRoutes = officeRoutes.stream()
                .filter((item) -> Integer.parseInt(item.getPolicyValue() != null ? item.getPolicyValue() : "0") <= Integer.parseInt(level))
                .collect(Collectors.toList());
        if (filterLevelOfficeRoutes != null && filterLevelOfficeRoutes.size() > 0) {
            // 从大到小
            policyUserLevelSortDesc(filterLevelOfficeRoutes);
            for (TmOfficeRoute tm : filterLevelOfficeRoutes) {
                TmOfficeRoute freeCircuit = getFreeCircuit(tm, configSipMapper, channel);
                if (freeCircuit != null) {
                    officeRoute = tm;
                    break;
                }
            }
            // When every allowed route is full, the first route of the unfiltered list is
            // returned, which is the lowest id from the caller's sort. When no route passes the
            // level filter, null is returned.
            if (officeRoute == null) {// 返回固定线路
                officeRoute = officeRoutes.get(0);
            }
        }
        return officeRoute;
    }

    // 优先级负载均衡
    private static TmOfficeRoute priorityLoadBalancing(List<TmOfficeRoute> officeRoutes, TmConfigSipMapper configSipMapper, AgiChannel channel) {
        // Picks the route with the most spare circuits, so free counts of 5, 8 and 8 pick the
        // second route.
        TmOfficeRoute officeRoute = null;
        Integer maxNumber = 0;
        // 按局向ID从小到大
        officeRoutesSortAsc(officeRoutes);
        for (TmOfficeRoute tm : officeRoutes) {
            Integer number = getFreeCircuitNumber(tm, configSipMapper, channel);
            // The comparison is strict, so a tie keeps the lower id found first. If no route has
            // spare circuits, null is returned.
            if (number > 0 && maxNumber < number) {
                maxNumber = number;
                officeRoute = tm;
            }
        }
        return officeRoute;
    }
}
