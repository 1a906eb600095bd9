/*
 * Maps one row of tm_number_change_index, describing one number-change rule by its index. The
 * change and number types are held as enums, so only their declared constants can be assigned. The
 * numeric fields are Integers that stay null until set, and only the number type is written even
 * when null on update.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.TmNumberChangeIndexChangeTypeEnum;
import com.zenvilix.asterisk.base.enums.TmNumberChangeIndexNumberTypeEnum;

import java.io.Serializable;

/**
 * <p>
 * 号码改号序号 & location-number
 * </p>
 *
 */
@TableName("tm_number_change_index")
public class TmNumberChangeIndex implements Serializable {



    /**
     * Auto-increment Long key, separate from the Integer numberChangeIndex.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 改号序号
     */
    private Integer numberChangeIndex;

    /**
     * 改号类型
     */
    private TmNumberChangeIndexChangeTypeEnum changeType;

    /**
     * 接入号码长度
     */
    private Integer numberLength;

    /**
     * 开始位置
     */
    private Integer startingPosition;

    /**
     * 长度
     */
    private Integer length;

    /**
     * 新号码
     */
    private String newNumber;

    /**
     * 号码类型
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private TmNumberChangeIndexNumberTypeEnum numberType;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNumberChangeIndex() {
        return numberChangeIndex;
    }

    public void setNumberChangeIndex(Integer numberChangeIndex) {
        this.numberChangeIndex = numberChangeIndex;
    }

    /**
     * The enum type limits this field to TmNumberChangeIndexChangeTypeEnum constants. How each
     * constant is stored depends on the mapper's enum handling.
     */
    public TmNumberChangeIndexChangeTypeEnum getChangeType() {
        return changeType;
    }

    public void setChangeType(TmNumberChangeIndexChangeTypeEnum changeType) {
        this.changeType = changeType;
    }

    public Integer getNumberLength() {
        return numberLength;
    }

    public void setNumberLength(Integer numberLength) {
        this.numberLength = numberLength;
    }

    public Integer getStartingPosition() {
        return startingPosition;
    }

    public void setStartingPosition(Integer startingPosition) {
        this.startingPosition = startingPosition;
    }

    /**
     * Both startingPosition and length are boxed and may be null. Nothing here checks them against
     * numberLength or against each other.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public TmNumberChangeIndexNumberTypeEnum getNumberType() {
        return numberType;
    }

    /**
     * FieldStrategy.IGNORED means a null number type is written as NULL on updateById, clearing
     * the column. Other null fields in this class are skipped instead.
     */
    public void setNumberType(TmNumberChangeIndexNumberTypeEnum numberType) {
        this.numberType = numberType;
    }
}
