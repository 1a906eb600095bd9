/*
 * Maps one row of tm_config_r2_point_expert for MyBatis-Plus, holding editable R2 trunk settings:
 * occupy points, line selection mode, whether to request the caller, two default callees,
 * double-answer support, print number, office route and send/receive mode. Its key carries
 * @TableId with no generation type, unlike the AUTO keys of the sibling tables, so it is not
 * declared auto-increment and follows the global id setting instead. Values pass through plain
 * accessors without checks.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * <p>
 *  PRI R2可编辑
 * </p>
 *
 */
@TableName("tm_config_r2_point_expert")
public class TmConfigR2PointExpert {

    /**
     * 主键，绑定主表private_id
     */
    @TableId
    private Integer id;

    /**
     * 中继占用点
     */
    private String trunkOccupyPoint;

    /**
     * 选线模式
     */
    private String selectMode;

    /**
     * 请求主叫
     */
    private Boolean requestCaller;

    /**
     * 请求主叫中继占用点
     */
    private String requestCallerTrunk_occupyPoint;

    /**
     * 第一被叫号码
     */
    private String defaultCallee1;

    /**
     * 第二被叫号码
     */
    private String defaultCallee2;

    /**
     * 支持二次应答
     */
    private Boolean supportDoubleAnswer;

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


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTrunkOccupyPoint() {
        return trunkOccupyPoint;
    }

    public void setTrunkOccupyPoint(String trunkOccupyPoint) {
        this.trunkOccupyPoint = trunkOccupyPoint;
    }

    public String getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * May return null as well as true or false, since the field is a Boolean with no default;
     * treat null as unset before unboxing.
     */
    public Boolean getRequestCaller() {
        return requestCaller;
    }

    public void setRequestCaller(Boolean requestCaller) {
        this.requestCaller = requestCaller;
    }

    public String getRequestCallerTrunk_occupyPoint() {
        return requestCallerTrunk_occupyPoint;
    }

    public void setRequestCallerTrunk_occupyPoint(String requestCallerTrunk_occupyPoint) {
        this.requestCallerTrunk_occupyPoint = requestCallerTrunk_occupyPoint;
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

    /**
     * Like requestCaller, null here means the column was never set, and unboxing it directly would
     * throw.
     */
    public Boolean getSupportDoubleAnswer() {
        return supportDoubleAnswer;
    }

    public void setSupportDoubleAnswer(Boolean supportDoubleAnswer) {
        this.supportDoubleAnswer = supportDoubleAnswer;
    }

    public String getCallSourceNo() {
        return callSourceNo;
    }

    public void setCallSourceNo(String callSourceNo) {
        this.callSourceNo = callSourceNo;
    }

    /**
     * The office route is text here, matching TmConfigAt0 and TmConfigSS7Expert, so values compare
     * as strings across these tables.
     */
    public String getOfficeRouteId() {
        return officeRouteId;
    }

    public void setOfficeRouteId(String officeRouteId) {
        this.officeRouteId = officeRouteId;
    }

    /**
     * Plain text; no allowed set of directions is enforced by this class.
     */
    public String getTrunkDirection() {
        return trunkDirection;
    }

    public void setTrunkDirection(String trunkDirection) {
        this.trunkDirection = trunkDirection;
    }
}
