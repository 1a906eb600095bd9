/*
 * Lists the kinds of number change as constants, each carrying a database code, a display name and
 * an i18n text; MyBatis-Plus stores only the code string, so a persisted value maps back to its
 * constant by that code.
 */
package com.zenvilix.asterisk.base.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum TmNumberChangeIndexChangeTypeEnum {

    CHANGE_TYPE_CHANGE("change","改号","改号"),
    CHANGE_TYPE_DELETE("delete","删号","删号"),
    CHANGE_TYPE_INSERT("insert","插号", "插号"),
    CHANGE_TYPE_INSERT_BY_LENGTH("insertByLength", "按号码长度插号", "按号码长度插号"),
    CHANGE_TYPE_CHANGE_BY_LENGTH("changeByLength", "按号码长度改号", "按号码长度改号"),
    CHANGE_TYPE_DELETE_BY_LENGTH("deleteByLength", "按号码长度删号", "按号码长度删号"),
    // 按照呼叫源插号
    CHANGE_TYPE_INSERT_BY_CALL_SOURCE("insertByCallSource", "按呼叫源插号", "按呼叫源插号");

    /**
     * Renaming a code breaks the mapping of rows already stored with the old string.
     */
    @EnumValue //标记数据库key
    private final String code;
    private final String name;
    private final String i18n;

    // 枚举的构造方法强制要求必须填三个参数
    TmNumberChangeIndexChangeTypeEnum(String code, String name, String i18n){
        this.code = code;
        this.name = name;
        this.i18n = i18n;
    }

    public String getCode() {
        return code;
    }

    public String getName(){
        return name;
    }

    public String getI18n(){return  i18n;}

}
