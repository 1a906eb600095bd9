/*
 * Deletes the device-name and license keys from Redis, then calls LicenseUtils.getLicense, so that
 * call runs with both keys absent.
 */
package com.zenvilix.asterisk.base.config;

import com.zenvilix.asterisk.base.enums.RedisKeyEnum;
import com.zenvilix.asterisk.base.utils.LicenseUtils;
import com.zenvilix.asterisk.base.utils.RedisUtils;

public class LicenseConfig {

    private LicenseConfig() {
    }

    public static void init() {
        RedisUtils.jedisDelete(RedisKeyEnum.DEVNAME.getKey());
        RedisUtils.jedisDelete(RedisKeyEnum.LICENSE.getKey());
        LicenseUtils licenseUtils = LicenseUtils.getInstance();
        licenseUtils.getLicense();
    }
}
