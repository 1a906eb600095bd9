/*
 * MyBatis-Plus entity for one gs_paging_group row: group number, name, access prefix, multicast
 * address and port, codec, packetization time and payload, plus enum-typed initiator, priority and
 * prompt tone choices. Values move in and out only through plain getters and setters, and no
 * setter validates or converts its argument.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zenvilix.asterisk.base.enums.GsPagingGroupIntraOfficeInitiatorsEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupOuterOfficeInitiatorsEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPlayPrompToneEnum;
import com.zenvilix.asterisk.base.enums.GsPagingGroupPriorityEnum;

import java.io.Serializable;

@TableName(value = "gs_paging_group")
public class GsPagingGroup implements Serializable {

    /**
     * Fixed serialVersionUID; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 894252454787482061L;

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
     * 群组名称
     */
    private String name;

    /**
     * 接入前缀
     */
    private String accessPrefix;

    /**
     * 组播地址
     */
    private String multicastIpAddress;

    /**
     * 组播端口
     */
    private String multicastPort;

    /**
     * 编码
     */
    private String codec;

    /**
     * 打包时间(毫秒)
     */
    private String packetizationTime;

    /**
     * 负载类型
     */
    private String payload;

    /**
     * 局内发起者
     */
    private GsPagingGroupIntraOfficeInitiatorsEnum intraOfficeInitiators;

    /**
     * 局外发起者
     */
    private GsPagingGroupOuterOfficeInitiatorsEnum outerOfficeInitiators;

    /**
     * 优先级
     */
    private GsPagingGroupPriorityEnum priority;

    /**
     * 放音提示音
     */
    private GsPagingGroupPlayPrompToneEnum playPromptTone;

    public Long getId() {
        return id;
    }

    /**
     * With IdType.AUTO the database assigns the id on insert, so a new object built for insertion
     * can leave it null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupId() {
        return groupId;
    }

    /**
     * groupId is a separate Integer from the generated id; the initiator and member entities in
     * this package carry a groupId field of the same type.
     */
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessPrefix() {
        return accessPrefix;
    }

    public void setAccessPrefix(String accessPrefix) {
        this.accessPrefix = accessPrefix;
    }

    public String getMulticastIpAddress() {
        return multicastIpAddress;
    }

    public void setMulticastIpAddress(String multicastIpAddress) {
        this.multicastIpAddress = multicastIpAddress;
    }

    /**
     * The port is held as text, so 5004 is stored as the string "5004" and needs parsing before
     * numeric use; nothing here checks that it is numeric or within range.
     */
    public String getMulticastPort() {
        return multicastPort;
    }

    public void setMulticastPort(String multicastPort) {
        this.multicastPort = multicastPort;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getPacketizationTime() {
        return packetizationTime;
    }

    /**
     * Also text; the field comment gives milliseconds, so a 20 ms time is held as "20", unchecked.
     */
    public void setPacketizationTime(String packetizationTime) {
        this.packetizationTime = packetizationTime;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Payload type is stored as a free string with no validation.
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    public GsPagingGroupIntraOfficeInitiatorsEnum getIntraOfficeInitiators() {
        return intraOfficeInitiators;
    }

    /**
     * Each enum-typed field accepts only that enum's constants or null, so an unknown value cannot
     * be set through these setters.
     */
    public void setIntraOfficeInitiators(GsPagingGroupIntraOfficeInitiatorsEnum intraOfficeInitiators) {
        this.intraOfficeInitiators = intraOfficeInitiators;
    }

    public GsPagingGroupOuterOfficeInitiatorsEnum getOuterOfficeInitiators() {
        return outerOfficeInitiators;
    }

    public void setOuterOfficeInitiators(GsPagingGroupOuterOfficeInitiatorsEnum outerOfficeInitiators) {
        this.outerOfficeInitiators = outerOfficeInitiators;
    }

    public GsPagingGroupPriorityEnum getPriority() {
        return priority;
    }

    /**
     * Priority is an enum reference and may be null when unset.
     */
    public void setPriority(GsPagingGroupPriorityEnum priority) {
        this.priority = priority;
    }

    public GsPagingGroupPlayPrompToneEnum getPlayPromptTone() {
        return playPromptTone;
    }

    /**
     * Prompt tone choice is an enum reference and may be null when unset.
     */
    public void setPlayPromptTone(GsPagingGroupPlayPrompToneEnum playPromptTone) {
        this.playPromptTone = playPromptTone;
    }
}
