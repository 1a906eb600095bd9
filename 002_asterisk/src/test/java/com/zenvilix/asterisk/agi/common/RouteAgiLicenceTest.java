package com.zenvilix.asterisk.agi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenvilix.asterisk.agi.FakeAgi;
import com.zenvilix.asterisk.exceptions.RouteAgiException;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The route script's licence gate: the chip stand-in refuses, so no licence exists and every call
 * is answered, told the limits prompt and ended before any routing.
 */
class RouteAgiLicenceTest {

    @Test
    void callIsRefusedWithoutLicence() throws Exception {
        FakeAgi call = new FakeAgi("route", "1001");

        RouteAgiException e = assertThrows(RouteAgiException.class, call::run);

        assertEquals("License不存在", e.getMessage());
        assertEquals(List.of("ANSWER", "EXEC PLAYBACK \"s-call-channel-limits&s-call-channel-limits\""), call.commands);
    }
}
