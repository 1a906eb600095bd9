/*
 * Lists the field names used as the data-type argument of the Asterisk CONNECTEDLINE function.
 * Each constant keeps its literal hyphenated name in value and an empty description, so
 * PRIV_NUM_PRES gives priv-num-pres.
 */
package com.zenvilix.asterisk.enums.asterisk;

/**
 * ConnectedLine 参数类型
 */
public enum ConnectedLineEnum {
    ALL("all",""),
    NAME("name", ""),
    NAME_VALID("name-valid", ""),
    NAME_CHARSET("name-charset", ""),
    NAME_PRES("name-pres", ""),
    NUM("num", ""),
    NUM_VALID("num-valid", ""),
    NUM_PLAN("num-plan", ""),
    NUM_PRES("num-pres", ""),
    PRES("pres", ""),
    SUBADDR("subaddr", ""),
    SUBADDR_VALID("subaddr-valid", ""),
    SUBADDR_TYPE("subaddr-type", ""),
    SUBADDR_ODD("subaddr-odd", ""),
    TAG("tag", ""),
    /**
     * The constants up to TAG are the plain fields, and from PRIV_ALL on the same names repeat
     * with a priv- prefix.
     */
    PRIV_ALL("priv-all",""),
    PRIV_NAME("priv-name", ""),
    PRIV_NAME_VALID("priv-name-valid", ""),
    PRIV_NAME_CHARSET("priv-name-charset", ""),
    PRIV_NAME_PRES("priv-name-pres", ""),
    PRIV_NUM("priv-num", ""),
    PRIV_NUM_VALID("priv-num-valid", ""),
    PRIV_NUM_PLAN("priv-num-plan", ""),
    PRIV_NUM_PRES("priv-num-pres", ""),
    PRIV_SUBADDR("priv-subaddr", ""),
    PRIV_SUBADDR_VALID("priv-subaddr-valid", ""),
    PRIV_SUBADDR_TYPE("priv-subaddr-type", ""),
    PRIV_SUBADDR_ODD("priv-subaddr-odd", ""),
    PRIV_TAG("priv-tag", ""),


    ;

    private final String value;//参数域

    private final String desc;//描述

    /**
     * The parameter is named type but is stored as value, the string getValue() returns.
     */
    ConnectedLineEnum(String type, String desc) {
        this.value = type;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }



    public String getDesc() {
        return desc;
    }




}
