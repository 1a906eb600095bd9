/*
 * MyBatis-Plus entity for tm_rerouting_configuration rows, tying an office route selection code
 * and office route id to a call source number and a route number.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("tm_rerouting_configuration")
public class ReroutingConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 局向选路号码
     */
    private Integer officeRouteSelectionCode;

    /**
     * 局向编号
     */
    private Integer officeRouteid;

    /**
     * 呼叫源号码
     */
    private Integer callsourceno;

    /**
     * 选路号码
     */
    private Integer routeno;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Integer getOfficeRouteSelectionCode() {
        return officeRouteSelectionCode;
    }

    /**
     * Under MyBatis-Plus's default camel-to-underscore mapping, officeRouteSelectionCode maps to
     * office_route_selection_code and officeRouteid to office_routeid, while the all-lowercase
     * callsourceno and routeno stay as written.
     */
    public void setOfficeRouteSelectionCode(Integer officeRouteSelectionCode) {
        this.officeRouteSelectionCode = officeRouteSelectionCode;
    }

    public Integer getOfficeRouteid() {
        return officeRouteid;
    }

    public void setOfficeRouteid(Integer officeRouteid) {
        this.officeRouteid = officeRouteid;
    }

    public Integer getCallsourceno() {
        return callsourceno;
    }

    /**
     * All four numeric fields are Integer, so they may be null and leading zeros are lost.
     */
    public void setCallsourceno(Integer callsourceno) {
        this.callsourceno = callsourceno;
    }

    public Integer getRouteno() {
        return routeno;
    }

    public void setRouteno(Integer routeno) {
        this.routeno = routeno;
    }
}
