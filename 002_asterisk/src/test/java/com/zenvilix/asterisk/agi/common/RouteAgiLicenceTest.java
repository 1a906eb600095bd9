package com.zenvilix.asterisk.agi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenvilix.asterisk.base.config.RedisPool;
import com.zenvilix.asterisk.exceptions.RouteAgiException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.command.AgiCommand;
import org.asteriskjava.fastagi.reply.AgiReply;
import org.junit.jupiter.api.Test;

/**
 * The route script's licence gate: the chip stand-in refuses, so no licence exists and every call
 * is answered, told the limits prompt and ended before any routing.
 */
class RouteAgiLicenceTest {

    @Test
    void callIsRefusedWithoutLicence() {
        RedisPool.initJedisPool();
        List<String> sent = new ArrayList<>();
        AgiReply ok = (AgiReply) Proxy.newProxyInstance(AgiReply.class.getClassLoader(), new Class<?>[]{AgiReply.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        AgiChannel channel = (AgiChannel) Proxy.newProxyInstance(AgiChannel.class.getClassLoader(), new Class<?>[]{AgiChannel.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "answer":
                            sent.add("ANSWER");
                            return null;
                        case "sendCommand":
                            sent.add(((AgiCommand) args[0]).buildCommand().trim());
                            return ok;
                        case "setVariable":
                            sent.add("SET VARIABLE " + args[0]);
                            return null;
                        default:
                            return method.getReturnType() == int.class ? 0 : null;
                    }
                });
        AgiRequest request = (AgiRequest) Proxy.newProxyInstance(AgiRequest.class.getClassLoader(), new Class<?>[]{AgiRequest.class},
                (proxy, method, args) -> "getAccountCode".equals(method.getName()) ? "1001" : null);

        RouteAgiException e = assertThrows(RouteAgiException.class, () -> new RouteAgi().service(request, channel));

        assertEquals("License不存在", e.getMessage());
        assertEquals(List.of("SET VARIABLE ROUTED_MODE", "ANSWER",
                "EXEC PLAYBACK \"s-call-channel-limits&s-call-channel-limits\""), sent);
    }
}
