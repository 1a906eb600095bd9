/*
 * One row of tm_black_and_white: a number plus two integer codes. One code puts it on the caller
 * or callee side, the other on the black list or the white list. The id comes from auto increment.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 黑白名单：callType 0 主叫侧，1 被叫侧；groupType 0 黑名单，1 白名单
 */
@TableName("tm_black_and_white")
public class TmBlackAndWhite implements Serializable {

	private static final long serialVersionUID = 6235049185871524373L;

	@TableId(type = IdType.AUTO)
	private Long id;
	private String number;
	/**
	 * Boxed Integer, so a missing value is null. Check for null before unboxing or comparing with
	 * ==, and use equals.
	 */
	private Integer callType;
	private Integer groupType;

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
	public Integer getCallType() {
		return callType;
	}
	public void setCallType(Integer callType) {
		this.callType = callType;
	}
	public Integer getGroupType() {
		return groupType;
	}
	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}
}
