/*
 * Maps one row of tm_config_at0 for MyBatis-Plus: the analog trunk template for a slot and port,
 * with its office route, print number, line selection mode, two default callee numbers, a private
 * number, type, group configuration and the deleteSharp flag. The id is an auto-increment key, so
 * a new record leaves it null and the database assigns it on insert. All values pass through plain
 * accessors with no checking.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * <p>
 * 配置模拟中继模版
 * </p>
 *
 */
@TableName("tm_config_at0")
public class TmConfigAt0 {

	/** 主键id*/
	@TableId(type = IdType.AUTO)
	private Long id;

	/** 槽数*/
	private String slot;

	/** 口数*/
	private String port;

	/** 局向id*/
	private String officeRouteId;

	/** 主叫号码*/
	private String callSourceNo;

	/** 选线模式*/
	private String selectLineMode;

	/** 第一被叫号码*/
	private String defaultCalleeNumber1;

	/** 第二被叫号码*/
	private String defaultCalleeNumber2;

	/** 专用号码*/
	private String privateNumber;

	/** 模版类型  true：模拟用户,false：模拟中继*/
	private String type;

	/** 组配置*/
	private String groupConfig;

	/** 剥离#前的号码*/
	private Boolean deleteSharp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getOfficeRouteId() {
		return officeRouteId;
	}

	public void setOfficeRouteId(String officeRouteId) {
		this.officeRouteId = officeRouteId;
	}

	public String getCallSourceNo() {
		return callSourceNo;
	}

	public void setCallSourceNo(String callSourceNo) {
		this.callSourceNo = callSourceNo;
	}

	public String getSelectLineMode() {
		return selectLineMode;
	}

	public void setSelectLineMode(String selectLineMode) {
		this.selectLineMode = selectLineMode;
	}

	public String getDefaultCalleeNumber1() {
		return defaultCalleeNumber1;
	}

	public void setDefaultCalleeNumber1(String defaultCalleeNumber1) {
		this.defaultCalleeNumber1 = defaultCalleeNumber1;
	}

	public String getDefaultCalleeNumber2() {
		return defaultCalleeNumber2;
	}

	public void setDefaultCalleeNumber2(String defaultCalleeNumber2) {
		this.defaultCalleeNumber2 = defaultCalleeNumber2;
	}

	public String getPrivateNumber() {
		return privateNumber;
	}

	public void setPrivateNumber(String privateNumber) {
		this.privateNumber = privateNumber;
	}

	/**
	 * The type is kept as text, so callers compare the stored strings rather than a boolean.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns a Boolean that may be null when the column is unset, so unboxing it straight into a
	 * boolean can throw.
	 */
	public Boolean getDeleteSharp() {
		return deleteSharp;
	}

	public void setDeleteSharp(Boolean deleteSharp) {
		this.deleteSharp = deleteSharp;
	}

	/**
	 * Holds the group configuration as a raw String; nothing here parses it.
	 */
	public String getGroupConfig() {
		return groupConfig;
	}

	public void setGroupConfig(String groupConfig) {
		this.groupConfig = groupConfig;
	}
}
