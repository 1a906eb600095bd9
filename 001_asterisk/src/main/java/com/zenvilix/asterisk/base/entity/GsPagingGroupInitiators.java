/*
 * MyBatis-Plus entity for gs_paging_group_initiators rows, each linking a paging group number to a
 * typed run of initiator numbers. The run is stored as a starting number, a step and a count, and
 * this class neither expands nor checks them.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.GsPagingGroupInitiatorsTypeEnum;

import java.io.Serializable;

@TableName("gs_paging_group_initiators")
public class GsPagingGroupInitiators implements Serializable {

    /**
     * Fixed serialVersionUID; changing it breaks deserialization of instances serialized before
     * the change.
     */
    private static final long serialVersionUID = -12010242037016302L;

    /**
     * id
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 群组号
     */
    private Integer groupId;

    /**
     * 初始号码
     */
    private Integer memberNumber;

    /**
     * 发起者类型
     */
    private GsPagingGroupInitiatorsTypeEnum initiatorType;

    /**
     * 号码步长
     */
    private Integer numberStep;

    /**
     * 数量
     */
    private Integer count;

    /**
     * Static, so it is not an instance property; it only returns the constant above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(Integer memberNumber) {
        this.memberNumber = memberNumber;
    }

    public GsPagingGroupInitiatorsTypeEnum getInitiatorType() {
        return initiatorType;
    }

    public void setInitiatorType(GsPagingGroupInitiatorsTypeEnum initiatorType) {
        this.initiatorType = initiatorType;
    }

    public Integer getNumberStep() {
        return numberStep;
    }

    /**
     * Taken with memberNumber and count as a run, start 100, step 2 and count 3 give 100, 102 and
     * 104. A null, zero or negative step is stored as given.
     */
    public void setNumberStep(Integer numberStep) {
        this.numberStep = numberStep;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
