/*
 * Automatic attendant configuration types and flags, each constant holding three strings: name,
 * value and method.
 */
package com.zenvilix.asterisk.enums;

/**
 * 自动总机配置类型
 */
public enum AutomaticTypeEnum {

    /**
     * For the menu types, name holds the key, value holds the Chinese label, and method is the key
     * plus "Method".
     */
    VIDEO_MENU("videoMenu","语音菜单","videoMenuMethod"),

    PLAY_BACK("palyback","播放语音","palybackMethod"),

    DIAL("dial","转分机","dialMethod"),

    CONSOLE("console","话务台","consoleMethod"),

    WORK("work","会议","workMethod"),

    MESSAGE("message","语音信箱","messageMethod"),

    /**
     * For the flags the roles swap: name holds the label and value holds "1" or "0", with an empty
     * method.
     */
    EXTENSION_MODE_ON("支持分机","1",""),

    EXTENSION_MODE_OFF("不支持分机","0",""),

    /** 自动总机出局权限VU标识 */
    AUTOMATIC_VU_SWITCH("自动总机出局权限VU标识","1","");


    private final String name;
    private final String value;
    private final String method;

    AutomaticTypeEnum(String name, String value, String method) {
        this.name = name;
        this.value = value;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getMethod() {
        return method;
    }

}
