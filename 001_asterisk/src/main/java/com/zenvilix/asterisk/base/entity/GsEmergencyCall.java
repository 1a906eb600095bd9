/*
 * MyBatis-Plus entity for a gs_emergency_call row, pairing a numeric call source number with the
 * calling number to display.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("gs_emergency_call")
public class GsEmergencyCall implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 呼叫源号码
     */
    private Integer callSourceNumber;

    /**
     * 显示主叫号码
     */
    private String callingNumberToDisplay;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Integer, so a source typed with leading zeros such as 007 is held as 7, and null is allowed.
     */
    public void setCallSourceNumber(Integer callSourceNumber) {
        this.callSourceNumber = callSourceNumber;
    }

    public Integer getCallSourceNumber() {
        return callSourceNumber;
    }

    /**
     * Kept as a String, so leading zeros and non-digit characters survive unchanged.
     */
    public void setCallingNumberToDisplay(String callingNumberToDisplay) {
        this.callingNumberToDisplay = callingNumberToDisplay;
    }

    public String getCallingNumberToDisplay() {
        return callingNumberToDisplay;
    }
}
