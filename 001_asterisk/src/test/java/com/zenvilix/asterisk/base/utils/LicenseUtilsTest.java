/*
 * Runs LicenseConfig.init, then reads LicenseUtils.getInstance().getLicense() and expects null,
 * with neither the LICENSE nor the DEVNAME key set in Redis. The first test uses the configured
 * licence file; the second writes a file holding every LicenseEnum field to a temporary directory.
 * It points license.file at that file by changing ConfigValue's static properties through
 * reflection, then restores the configured path in a finally block so later code reads the usual
 * file.
 */
package com.zenvilix.asterisk.base.utils;

import static com.zenvilix.asterisk.AmiTestEnv.redis;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvilix.asterisk.base.config.ConfigValue;
import com.zenvilix.asterisk.base.config.LicenseConfig;
import com.zenvilix.asterisk.base.enums.LicenseEnum;
import com.zenvilix.asterisk.base.enums.RedisKeyEnum;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check at start (LicenseConfig.init) and per call: the mod8id chip stand-in refuses, so
 * no licence is accepted and nothing is cached as accepted.
 */
class LicenseUtilsTest {

    private static void assertNothingCached() {
        assertFalse((boolean) redis(j -> j.exists(RedisKeyEnum.LICENSE.getKey())));
        assertFalse((boolean) redis(j -> j.exists(RedisKeyEnum.DEVNAME.getKey())));
    }

    @Test
    void noLicenceFileIsRefused() {
        LicenseConfig.init();
        assertNull(LicenseUtils.getInstance().getLicense());
        assertNothingCached();
    }

    @Test
    void wellFormedLicenceIsRefusedByTheChip(@TempDir Path dir) throws Exception {
        StringBuilder text = new StringBuilder();
        for (LicenseEnum e : LicenseEnum.values()) {
            // EXPIRATION gets "Never", SIGN gets 128 hex zeros and every other field gets "10", so
            // no field is missing.
            String v = e == LicenseEnum.EXPIRATION ? "Never" : e == LicenseEnum.SIGN ? "00".repeat(64) : "10";
            text.append(e.getCode()).append('=').append(v).append('\n');
        }
        Path file = Files.writeString(dir.resolve("license"), text);
        // Called only for its side effect, so the properties are loaded before they are read
        // through reflection.
        ConfigValue.get(RedisKeyEnum.LICENSE.getKey());
        Field f = ConfigValue.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties properties = (Properties) f.get(null);
        String configured = properties.getProperty("license.file");
        properties.setProperty("license.file", file.toString());
        try {
            LicenseConfig.init();
            assertNull(LicenseUtils.getInstance().getLicense());
            assertNothingCached();
        } finally {
            // Runs even if an assertion fails, so other tests keep the configured path.
            properties.setProperty("license.file", configured);
        }
    }
}
