/*
 * Declares one query that takes a UmSipUserCallForwardCondition as its parameter object and
 * returns the matching records as a list.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.UmSipUserCallForwardCondition;

import java.util.List;

public interface UmSipUserCallForwardConditionMapper {

    List<UmSipUserCallForwardCondition> getUmSipUserCallForwardConditionByDeviceIdAndState(UmSipUserCallForwardCondition condition);

}
