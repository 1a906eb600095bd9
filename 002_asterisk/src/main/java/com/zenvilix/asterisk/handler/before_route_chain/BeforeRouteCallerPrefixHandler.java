/*
 * Applies the caller-prefix configuration that matches the display caller. It records the match on
 * the route and may rewrite the display caller and the callee through number-change indexes. A
 * match that names a trunk group is ignored when the route already carries a group config with a
 * different trunk group number; that config is set by the trunk group handler, which runs earlier
 * in the chain. Without a match the route passes on unchanged. In every case the next handler is
 * called.
 */
package com.zenvilix.asterisk.handler.before_route_chain;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.entity.TmCallerPrefixConfiguration;
import com.zenvilix.asterisk.base.entity.TmGroupConfig;
import com.zenvilix.asterisk.base.mappers.TmNumberChangeIndexMapper;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.Route;
import com.zenvilix.asterisk.mappers.TmCallerPrefixConfigurationMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeforeRouteCallerPrefixHandler extends BeforeRouteHandler {
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public R handle(Route route, AgiRequest request, AgiChannel channel) throws AgiException {
        try (SqlSession session = C3P0DataSourceFactory.openSession()) {
            TmCallerPrefixConfigurationMapper tmCallerPrefixConfigurationMapper = session.getMapper(TmCallerPrefixConfigurationMapper.class);
            TmCallerPrefixConfiguration tmCallerPrefixConfiguration = tmCallerPrefixConfigurationMapper.prefixMatch(route.getDisplayCaller());
            // With no matching prefix nothing is stored, and the call goes straight to the next
            // handler at the end.
            if (tmCallerPrefixConfiguration != null) {
                String trunkGroupNo = tmCallerPrefixConfiguration.getTrunkGroupNo();
                // 主叫号码匹配，限制了中继群组
                if (StringUtils.isNotBlank(trunkGroupNo)) {
                    // 线路的中继群组，与主叫字冠匹配的限定的中继群组不一致，不使用该主叫字冠
                    TmGroupConfig groupConfig = route.getGroupConfig();
                    // A null group config (a non-trunk call, or a trunk whose group was not found)
                    // never blocks the prefix. Only a differing group number does, and the two are
                    // compared as strings.
                    if (groupConfig != null && !trunkGroupNo.equals(groupConfig.getTrunkGroupNo().toString())) {
                        // This early return skips storing the configuration and both number
                        // changes, so the route keeps its numbers.
                        return getNext().handle(route, request, channel);
                    }
                }
                route.setTmCallerPrefixConfiguration(tmCallerPrefixConfiguration);
                String callingNumberChange = tmCallerPrefixConfiguration.getCallingNumberChange();
                String calledNumberChange = tmCallerPrefixConfiguration.getCalledNumberChange();
                TmNumberChangeIndexMapper numberChangeIndexMapper = session.getMapper(TmNumberChangeIndexMapper.class);
                // 处理主叫号码变换
                if (StringUtils.isNotBlank(callingNumberChange)) {
                    String displayCaller = route.getDisplayCaller();
                    // The lookup takes the current number and the index from the configuration; a
                    // blank result keeps the number unchanged.
                    String indexNumber = numberChangeIndexMapper.getByIndex(displayCaller, callingNumberChange);
                    if (StringUtils.isNotBlank(indexNumber)) {
                        LOGGER.info("主叫字冠, 主叫号码变换, {} -> {} ", displayCaller, indexNumber);
                        route.setDisplayCaller(indexNumber);
                    }
                }
                // 处理被叫号码变换
                if (StringUtils.isNotBlank(calledNumberChange)) {
                    // The callee rewrite is independent of the caller rewrite above; either, both
                    // or neither may apply.
                    String calleeNumber = route.getCallee();
                    String indexNumber = numberChangeIndexMapper.getByIndex(calleeNumber, calledNumberChange);
                    if (StringUtils.isNotBlank(indexNumber)) {
                        LOGGER.info("主叫字冠, 被叫号码变换, {} -> {} ", calleeNumber, indexNumber);
                        route.setCallee(indexNumber);
                    }
                }
            }
        }
        return getNext().handle(route, request, channel);
    }
}
