/*
 * One hotline registration: the number that registered it, the hotline number it leads to, and a
 * type code kept as text. MyBatis-Plus maps it to the hotline table. The class holds no logic.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 热线：hotlineType "1" 立即热线，"0" 延迟热线
 */
@TableName("hotline")
public class Hotline implements Serializable {

	private static final long serialVersionUID = -5012745307317786120L;

	/**
	 * IdType.AUTO leaves id null before insert and lets the column's auto increment assign it.
	 */
	@TableId(type = IdType.AUTO)
	private Long id;
	private String number;// 登记热线的号码
	private String hotlineNumber;// 热线号码
	/**
	 * Held as a String, so compare it with the text codes "1" and "0", not with integers.
	 */
	private String hotlineType;// 热线类型

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getHotlineNumber() {
		return hotlineNumber;
	}
	public void setHotlineNumber(String hotlineNumber) {
		this.hotlineNumber = hotlineNumber;
	}
	public String getHotlineType() {
		return hotlineType;
	}
	public void setHotlineType(String hotlineType) {
		this.hotlineType = hotlineType;
	}
}
