/*
 * Maps one row of tm_pra_qsig_expert_config, where every setting, including officeRouteId, is a
 * String. The database assigns the Long key. There is no logic: fields are read and written only
 * through the getter and setter pairs, and nulls are left out of updates under the default
 * strategy.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * <p>
 * Q.SIG专家配置
 * </p>
 *
 */
@TableName("tm_pra_qsig_expert_config")
public class TmPraQsigExpertConfig{

    /**
     * IdType.AUTO: leave this null on insert and MyBatis-Plus fills in the generated key
     * afterwards.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 局向路由序号
     */
    private String officeRouteId;

    /**
     * 中继方向
     */
    private String trunkDirection;

    /**
     * 选线方式
     */
    private String selectLineMode;

    /**
     * 被叫方类型
     */
    private String calleeType;

    /**
     * 默认被叫号码1
     */
    private String defaultCallee1;

    /**
     * 默认被叫号码2
     */
    private String defaultCallee2;

    /**
     * 呼叫源号码
     */
    private String callSourceNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * String here, unlike the Integer officeRouteId in TmOfficeRoute.
     */
    public String getOfficeRouteId() {
        return officeRouteId;
    }

    public void setOfficeRouteId(String officeRouteId) {
        this.officeRouteId = officeRouteId;
    }

    public String getTrunkDirection() {
        return trunkDirection;
    }

    public void setTrunkDirection(String trunkDirection) {
        this.trunkDirection = trunkDirection;
    }

    public String getSelectLineMode() {
        return selectLineMode;
    }

    public void setSelectLineMode(String selectLineMode) {
        this.selectLineMode = selectLineMode;
    }

    public String getCalleeType() {
        return calleeType;
    }

    public void setCalleeType(String calleeType) {
        this.calleeType = calleeType;
    }

    /**
     * No explicit column name is given, so the default mapping turns defaultCallee1 into
     * default_callee1, with no underscore before the digit. The same applies to defaultCallee2.
     */
    public String getDefaultCallee1() {
        return defaultCallee1;
    }

    public void setDefaultCallee1(String defaultCallee1) {
        this.defaultCallee1 = defaultCallee1;
    }

    public String getDefaultCallee2() {
        return defaultCallee2;
    }

    public void setDefaultCallee2(String defaultCallee2) {
        this.defaultCallee2 = defaultCallee2;
    }

    public String getCallSourceNo() {
        return callSourceNo;
    }

    /**
     * Only stores the value. Being non-null, it reaches the table on the next insert or update.
     */
    public void setCallSourceNo(String callSourceNo) {
        this.callSourceNo = callSourceNo;
    }
}
