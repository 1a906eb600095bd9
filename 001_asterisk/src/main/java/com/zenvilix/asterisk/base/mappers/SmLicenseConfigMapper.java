/*
 * MyBatis-Plus mapper for license configuration rows.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.SmLicenseConfig;

import java.util.List;

/**
 * 功   能: 证书的配置
 */
public interface SmLicenseConfigMapper extends BaseMapper<SmLicenseConfig> {

    default SmLicenseConfig getConfig() {
        List<SmLicenseConfig> licenseConfigs = this.selectList(null);
        if (licenseConfigs.isEmpty()) {
            return null;
        }
        // With several rows, the last in the list returned by the unconditioned query is used;
        // null when the table is empty.
        return licenseConfigs.get(licenseConfigs.size() - 1);
    }

}
