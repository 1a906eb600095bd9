/*
 * MyBatis-Plus entity for gs_paging_group_member rows. Each row names a paging group, a member
 * type, a paging type and a run of member numbers given as start, step and count. Enums limit the
 * two type fields to their constants, and the numeric fields accept null with no checks.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.GsPagingGroupMemberPagingTypeEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupMemberTypeEnum;

import java.io.Serializable;

@TableName("gs_paging_group_member")
public class GsPagingGroupMember implements Serializable {

    /**
     * Fixed serialVersionUID; changing it breaks deserialization of instances serialized before
     * the change.
     */
    private static final long serialVersionUID = 957304888667101140L;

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
     * 成员类型
     */
    private GsPagingGroupMemberTypeEnum memberType;

    /**
     * 成员起始号码
     */
    private Integer memberNumber;

    /**
     * 寻呼类型
     */
    private GsPagingGroupMemberPagingTypeEnum pagingType;

    /**
     * 成员号码步长
     */
    private Integer numberStep;

    /**
     * 成员数量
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

    public GsPagingGroupMemberTypeEnum getMemberType() {
        return memberType;
    }

    public void setMemberType(GsPagingGroupMemberTypeEnum memberType) {
        this.memberType = memberType;
    }

    public Integer getMemberNumber() {
        return memberNumber;
    }

    /**
     * Integer start number, so leading zeros are lost, and null is accepted.
     */
    public void setMemberNumber(Integer memberNumber) {
        this.memberNumber = memberNumber;
    }

    public GsPagingGroupMemberPagingTypeEnum getPagingType() {
        return pagingType;
    }

    public void setPagingType(GsPagingGroupMemberPagingTypeEnum pagingType) {
        this.pagingType = pagingType;
    }

    public Integer getNumberStep() {
        return numberStep;
    }

    /**
     * Taken as a run, start 2001, step 10 and count 4 give 2001, 2011, 2021 and 2031, the last
     * being start plus step times (count minus 1).
     */
    public void setNumberStep(Integer numberStep) {
        this.numberStep = numberStep;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * May be null; nothing here rejects a zero or negative count.
     */
    public void setCount(Integer count) {
        this.count = count;
    }
}
