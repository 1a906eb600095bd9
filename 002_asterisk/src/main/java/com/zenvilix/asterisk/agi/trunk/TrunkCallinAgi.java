/*
 * Routes an incoming trunk call by its board slot and channel. A private number from a 'spec'
 * configuration row takes precedence; otherwise the row for the channel id and slot supplies a
 * default callee. Routing uses Goto to priority 1 of the chosen extension, with an empty context
 * argument.
 */
package com.zenvilix.asterisk.agi.trunk;

import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.entity.TmConfigAt0;
import com.zenvilix.asterisk.mappers.TmConfigAt0Mapper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外线呼入  dialPlan中执行
 */
public class TrunkCallinAgi extends BaseAgiScript {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void service(AgiRequest request, AgiChannel channel) throws AgiException {
        log.debug("执行TrunkCallin");

        String uscale_virtual_callee = channel.getVariable("USCALE_VIRTUAL_CALLEE");
        String endpoint = channel.getVariable("CHANNEL(endpoint)");
        // Slot and id come from the endpoint name, so vg312 gives co 312, slot 3 from the first
        // character and id 12. The port is USCALE_VIRTUAL_CALLEE with CO removed.
        if (StringUtils.isNotBlank(endpoint)) {
            String port = uscale_virtual_callee.replace("CO", "");  // 获取 背板通道号
            String co = endpoint.replace("vg", "");   // 当前通道号  vgxx
            String slot = co.substring(0, 1);  // 槽位号
            String id = co.substring(1);

            // The spec lookup uses the port halved minus one: CO8 gives 8/2-1 = 3, and integer
            // division makes CO9 give 3 as well.
            try (SqlSession session = C3P0DataSourceFactory.openSession()) {
                TmConfigAt0Mapper tmConfigAt0Mapper = session.getMapper(TmConfigAt0Mapper.class);

                // 1. 优先使用spec配置中的号码
                List<TmConfigAt0> configAt0SpecList = tmConfigAt0Mapper
                        .getDefaultNumberBySlotNumber(slot,Integer.parseInt(port) / 2 - 1 + "","spec");
                if (!configAt0SpecList.isEmpty()){
                    String privateNumber = configAt0SpecList.get(0).getPrivateNumber();

                    // Only the first spec row is consulted; a blank private number falls through
                    // to the ordinary lookup.
                    if (StringUtils.isNotBlank(privateNumber)) {

                        channel.exec("Goto", "", privateNumber, "1");

                        return;
                    }
                }

                // 2. 普通呼入
                TmConfigAt0 tmConfigAt0 = tmConfigAt0Mapper.getByIdSlot(Long.parseLong(id), slot);
                // With no config row for this id and slot, the script ends without a Goto.
                if (tmConfigAt0 == null)
                    return;

                String defaultCalleeNumber1 = tmConfigAt0.getDefaultCalleeNumber1();
                String defaultCalleeNumber2 = tmConfigAt0.getDefaultCalleeNumber2();

                if (!StringUtils.isAllBlank(defaultCalleeNumber1, defaultCalleeNumber2)) {
                    // defaultCalleeNumber1 wins when non-blank, and number2 is used only as a
                    // fallback.
                    String exten = StringUtils.isNotBlank(defaultCalleeNumber1) ? defaultCalleeNumber1 : defaultCalleeNumber2;
                    channel.exec("Goto", "", exten, "1");
                }
            }
        }

    }




}
