/*
 * Lists the policies for selecting an office route, each holding a code persisted through
 * MyBatis-Plus plus a label repeated as name and i18n text.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum TmOfficeRouteSelectionCodePolicyEnum {

    POLICY_BY_TIME("time", "基于时间","基于时间"),
    POLICY_BY_CHARGING_RATE("chargingRate", "基于费率","基于费率"),
    POLICY_BY_LOAD_SHARING("loadSharing", "负荷分担","负荷分担"),
    POLICY_BY_LOAD_SHARING_PERCENTAGE("loadSharingPercentage", "百分比负荷分担","百分比负荷分担"),
    POLICY_USER_LEVEL("userLevel","用户等级","用户等级"),
    /**
     * Unlike the other constants this one lacks the POLICY prefix, yet its code follows the same
     * camelCase style.
     */
    PRIORITY_LOAD_BALANCING("loadBalancing","负载均衡","负载均衡");

    /**
     * Changing a code string would leave already stored rows without a matching constant.
     */
    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmOfficeRouteSelectionCodePolicyEnum(String code, String name, String i18n) {
        this.code = code;
        this.name = name;
        this.i18n = i18n;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getI18n(){return  i18n;}
}
