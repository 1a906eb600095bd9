/*
 * Maps a call's origin key, such as exten or trunk, to the ring name used for distinctive ringing.
 * The nested Constants hold the header function and parameter text that go with that ring name.
 */
package com.zenvilix.asterisk.base.enums;

/**
 * 振铃名枚举
 */
public enum DistinctiveRingEnum {

    ENTRANCE("ENTRANCE", "入口"),
    INTERNAL("exten", "internal"),
    EXTERNAL("trunk", "external"),
    HUNT_GROUP("huntgroup", "huntgroup"),
    WAKEUP("wakeup", "wakeup"),
    CBBUSY("callback", "callback");

    /**
     * Both constants are plain strings with no logic. ALTER_INFO is written in the form of a
     * PJSIP_HEADER function call that adds an Alert-Info header. PARAMETER ends with
     * "info=alert-", so it is only complete once a ring name follows it.
     */
    public static class Constants {
        /**区分振铃的参数*/
        public static final String ALTER_INFO = "PJSIP_HEADER(add,Alert-Info)";
        /**区分振铃的参数*/
        public static final String PARAMETER = "<http://127.0.0.1/alert.wav>;info=alert-";
    }

    private String key;
    private String value;

    DistinctiveRingEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the key seen by every
     * later call to getDistinctiveRingValue in the JVM.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Compares keys exactly, including case. "trunk" returns "external", and "ENTRANCE" returns
     * "入口". An unknown key or null returns an empty string instead of null, so callers cannot tell
     * a missing key from a match that maps to an empty value.
     */
    public static String getDistinctiveRingValue(String entrance){
        DistinctiveRingEnum[] values = DistinctiveRingEnum.values();
        for (DistinctiveRingEnum distinctiveRingEnum : values) {
            if(distinctiveRingEnum.getKey().equals(entrance)){
                return distinctiveRingEnum.getValue();
            }
        }
        return "";
    }

}
