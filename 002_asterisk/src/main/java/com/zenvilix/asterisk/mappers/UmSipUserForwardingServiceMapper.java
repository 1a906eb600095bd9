/*
 * Declares reads and writes of UmSipUserForwardingService: a lookup by device id, two updates that
 * take a whole entity, and one update given only a trustId string.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.UmSipUserForwardingService;

import org.apache.ibatis.annotations.Param;

public interface UmSipUserForwardingServiceMapper {

    UmSipUserForwardingService getUmSipUserForwardingServiceByDeviceId(@Param("deviceId") String deviceId);

    void update(UmSipUserForwardingService umSipUserForwardingService);

    void updateByDeviceID(UmSipUserForwardingService umSipUserForwardingService);


    void updateByTrustId(String trustId);
}
