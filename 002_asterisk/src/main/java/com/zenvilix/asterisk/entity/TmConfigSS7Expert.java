/*
 * Maps one row of tm_config_ss7_expert for MyBatis-Plus, holding editable SS7 trunk settings such
 * as line selection, CIC change handling, caller request, number types, default callees, print
 * number, office route, send/receive mode and signalling type. The three-argument constructor
 * builds a ready-to-save record with defaults for everything except the route, direction and
 * signalling type it is given, while the no-argument constructor leaves every field null for the
 * mapper or caller to fill.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * <p>
 *  SS7可编辑
 * </p>
 *
 */
@TableName("tm_config_ss7_expert")
public class TmConfigSS7Expert {


    /**
     * Auto-increment key: leave it null on new records and the database assigns it, after which
     * MyBatis-Plus writes it back into this field.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 选线模式
     */
    private String selectMode;
    /**
     * 电路处理，cic修改模式
     */
    private String cicChangeType;
    /**
     * cic修改参数
     */
    private String cicChangeValue;
    /**
     * 请求主叫，主叫号码类型，主叫的解表处理
     */
    private Boolean requestCaller;
    /**
     * 被叫号码
     */
    private String defaultCallee1;
    /**
     * 被叫号码
     */
    private String defaultCallee2;
    /**
     * 被叫号码类型
     */
    private String calleeType;
    /**
     * 主叫号码类型
     */
    private String callerType;
    /**
     * 打印号码
     */
    private String callSourceNo;
    /**
     * 局向号码
     */
    private String officeRouteId;
    /**
     * 收发模式
     */
    private String trunkDirection;
    /**
     * 信令类型
     */
    private String signallingType;

    /**
     * Declaring the three-argument constructor removes Java's implicit one, so this explicit
     * no-argument constructor is what reflective instantiation and plain new calls rely on.
     */
    public TmConfigSS7Expert() {
    }

    /**
     * For example, new TmConfigSS7Expert(r, d, s) yields selectMode "MASTER_CHOOSE", cicChangeType
     * "noChange", cicChangeValue "0", requestCaller true, both number types "default" and
     * callSourceNo "0", with the three arguments stored as given; id, defaultCallee1 and
     * defaultCallee2 remain null.
     */
    public TmConfigSS7Expert(String officeRouteId, String trunkDirection, String signallingType) {
        selectMode = "MASTER_CHOOSE";
        cicChangeType = "noChange";
        cicChangeValue = "0";
        requestCaller = true;
        calleeType = "default";
        callerType = "default";
        callSourceNo = "0";

        // Arguments are stored without checks, so null values pass straight through to the record.
        this.officeRouteId = officeRouteId;
        this.trunkDirection = trunkDirection;
        this.signallingType = signallingType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    public String getCicChangeType() {
        return cicChangeType;
    }

    public void setCicChangeType(String cicChangeType) {
        this.cicChangeType = cicChangeType;
    }

    public String getCicChangeValue() {
        return cicChangeValue;
    }

    public void setCicChangeValue(String cicChangeValue) {
        this.cicChangeValue = cicChangeValue;
    }

    public Boolean getRequestCaller() {
        return requestCaller;
    }

    public void setRequestCaller(Boolean requestCaller) {
        this.requestCaller = requestCaller;
    }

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

    public String getCalleeType() {
        return calleeType;
    }

    public void setCalleeType(String calleeType) {
        this.calleeType = calleeType;
    }

    public String getCallerType() {
        return callerType;
    }

    public void setCallerType(String callerType) {
        this.callerType = callerType;
    }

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

    public String getTrunkDirection() {
        return trunkDirection;
    }

    public void setTrunkDirection(String trunkDirection) {
        this.trunkDirection = trunkDirection;
    }

    public String getSignallingType() {
        return signallingType;
    }

    public void setSignallingType(String signallingType) {
        this.signallingType = signallingType;
    }
}
