/*
 * Maps one row of tm_group_config, a per-group settings record. Its two-argument constructor seeds
 * default values for direction, rights, domain type and error handling. autoResultMap makes
 * MyBatis-Plus build a result map from these field annotations for its queries. Three fields exist
 * only in memory and are never read from or written to this table, so whatever fills them does so
 * outside the mapper's column handling.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * <p>
 *  后台使用的 配置表
 * </p>
 *
 */
@TableName(value = "tm_group_config", autoResultMap = true)
public class TmGroupConfig implements Serializable {
    /**
     * Database-generated Long key, written back after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long trunkGroupNo;

    private Integer foreignTableId;

    private String transmissionProtocolType;

    private String direction;//收发属性

    private String callingNumberChange;

    private String calledNumberChange;

    /**
     * FieldFill.UPDATE marks the outgoing right for MyBatis-Plus automatic fill on updates.
     * Whether a value is filled depends on the registered MetaObjectHandler, not on this class.
     */
    @TableField(fill = FieldFill.UPDATE)
    private String outgoingRight;//出局权

    /**
     * The domain type has the same update-fill marker as the outgoing right.
     */
    @TableField(fill = FieldFill.UPDATE)
    private String domainType;//域类型

    private String rightLevel;//权限级别

    private String bargeForcedReleaseAllow;//强拆强插许可

    private String errorCodeReturned;//返回错误码

    /**
     * exist = false keeps callSourceNo, officeRouteId and distinctiveRinging out of every
     * generated SQL statement. They hold values only for the life of the object and are null after
     * a fresh query.
     */
    @TableField(exist = false)
    private String callSourceNo;

    @TableField(exist = false)
    private String officeRouteId;

    @TableField(exist = false)
    private String distinctiveRinging;


    /**
     * The explicit no-argument constructor lets MyBatis create instances by reflection even though
     * another constructor is declared. Every field starts null.
     */
    public TmGroupConfig() {
    }

    /**
     * Seeds defaults for a new group. For example, new TmGroupConfig(5, "SIP") gives
     * foreignTableId 5, protocol "SIP", direction "BiDirection", outgoingRight "1,2", rightLevel,
     * bargeForcedReleaseAllow and errorCodeReturned all "0", and domainType "common". It leaves
     * id, trunkGroupNo and both number-change fields null.
     */
    public TmGroupConfig(Integer foreignTableId,String transmissionProtocolType) {
        this.foreignTableId = foreignTableId;
        this.transmissionProtocolType=transmissionProtocolType;
        this.direction="BiDirection";
        // Stored as one comma-separated string, not as a list.
        this.outgoingRight="1,2";
        this.rightLevel="0";
        this.bargeForcedReleaseAllow="0";
        this.errorCodeReturned="0";
        this.domainType="common";
    }

    public void setId(Long id) {
        this.id = id;
    }
    public Long getId() {
        return id;
    }
    public void setTrunkGroupNo(Long trunkGroupNo) {
        this.trunkGroupNo = trunkGroupNo;
    }
    public Long getTrunkGroupNo() {
        return trunkGroupNo;
    }
    public void setForeignTableId(Integer foreignTableId) {
        this.foreignTableId = foreignTableId;
    }
    public Integer getForeignTableId() {
        return foreignTableId;
    }
    public void setTransmissionProtocolType(String transmissionProtocolType) {
        this.transmissionProtocolType = transmissionProtocolType;
    }
    public String getTransmissionProtocolType() {
        return transmissionProtocolType;
    }
    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getDirection() {
        return direction;
    }
    public void setCallingNumberChange(String callingNumberChange) {
        this.callingNumberChange = callingNumberChange;
    }
    public String getCallingNumberChange() {
        return callingNumberChange;
    }
    public void setCalledNumberChange(String calledNumberChange) {
        this.calledNumberChange = calledNumberChange;
    }
    public String getCalledNumberChange() {
        return calledNumberChange;
    }
    /**
     * A value set here can be replaced on update if the update-fill handler assigns this field.
     */
    public void setOutgoingRight(String outgoingRight) {
        this.outgoingRight = outgoingRight;
    }
    public String getOutgoingRight() {
        return outgoingRight;
    }
    public void setRightLevel(String rightLevel) {
        this.rightLevel = rightLevel;
    }
    public String getRightLevel() {
        return rightLevel;
    }
    public void setBargeForcedReleaseAllow(String bargeForcedReleaseAllow) {
        this.bargeForcedReleaseAllow = bargeForcedReleaseAllow;
    }
    public String getBargeForcedReleaseAllow() {
        return bargeForcedReleaseAllow;
    }
    public void setErrorCodeReturned(String errorCodeReturned) {
        this.errorCodeReturned = errorCodeReturned;
    }
    public String getErrorCodeReturned() {
        return errorCodeReturned;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    /**
     * Always null on rows loaded from the table, because this field is not a column.
     */
    public String getCallSourceNo() {
        return callSourceNo;
    }

    public void setCallSourceNo(String callSourceNo) {
        this.callSourceNo = callSourceNo;
    }

    public String getOfficeRouteId() {
        return officeRouteId;
    }

    public void setOfficeRouteId(String officeRouteId) {
        this.officeRouteId = officeRouteId;
    }

    public String getDistinctiveRinging() {
        return distinctiveRinging;
    }

    public void setDistinctiveRinging(String distinctiveRinging) {
        this.distinctiveRinging = distinctiveRinging;
    }
}
