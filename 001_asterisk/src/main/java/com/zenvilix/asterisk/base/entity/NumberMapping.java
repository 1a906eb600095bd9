/*
 * MyBatis-Plus entity for tm_number_mapping rows, pairing an internal number with an external
 * number under a database-generated id.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("tm_number_mapping")
public class NumberMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 内部号码
     */
    private String internalNumber;

    /**
     * 外部号码
     */
    private String externalNumber;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Both numbers are Strings, so leading zeros, plus signs and other characters are kept
     * exactly; the setters do no format or uniqueness check.
     */
    public void setInternalNumber(String internalNumber) {
        this.internalNumber = internalNumber;
    }

    public String getInternalNumber() {
        return internalNumber;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public String getExternalNumber() {
        return externalNumber;
    }
}
