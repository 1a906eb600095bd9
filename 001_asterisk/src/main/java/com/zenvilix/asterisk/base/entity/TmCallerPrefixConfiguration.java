/*
 * Maps a row of tm_caller_prefix_configuration through MyBatis-Plus, tying a prefix to a trunk
 * group, number-change rules, a call source and the two commented settings, all held as strings.
 * The database assigns id on insert, and MyBatis-Plus writes the generated key back into the
 * field.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName(value="tm_caller_prefix_configuration")
public class TmCallerPrefixConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	@TableId(type = IdType.AUTO)
	private Long id;
	
	private String prefix;
	
    /**
     * The trunk group and both number-change fields use IGNORED, so an update by id writes them
     * even when null and a caller can clear them; prefix, callSourceNo, outgoingRight and
     * prefixType keep their stored values when passed null under the default strategy.
     */
    @TableField(updateStrategy=FieldStrategy.IGNORED)
	private String trunkGroupNo;
	
    @TableField(updateStrategy=FieldStrategy.IGNORED)
	private String callingNumberChange;
	
    @TableField(updateStrategy=FieldStrategy.IGNORED)
	private String calledNumberChange;
	
	/**
	 * The bearer trunk entity keeps callSourceNo as a Long, but this one stores it as a String, so
	 * comparing the two needs a conversion.
	 */
	private String callSourceNo;

	/**
	 * 外向权限
	 */
	private String outgoingRight;
	
	/**
	 * 前缀类型
	 */
	private String prefixType;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public String getTrunkGroupNo() {
		return trunkGroupNo;
	}
	public void setTrunkGroupNo(String trunkGroupNo) {
		this.trunkGroupNo = trunkGroupNo;
	}
	
	public String getCallingNumberChange() {
		return callingNumberChange;
	}
	public void setCallingNumberChange(String callingNumberChange) {
		this.callingNumberChange = callingNumberChange;
	}
	
	public String getCalledNumberChange() {
		return calledNumberChange;
	}
	public void setCalledNumberChange(String calledNumberChange) {
		this.calledNumberChange = calledNumberChange;
	}
	
	public String getCallSourceNo() {
		return callSourceNo;
	}
	public void setCallSourceNo(String callSourceNo) {
		this.callSourceNo = callSourceNo;
	}
	public String getOutgoingRight() {
		return outgoingRight;
	}
	public void setOutgoingRight(String outgoingRight) {
		this.outgoingRight = outgoingRight;
	}
	public String getPrefixType() {
		return prefixType;
	}
	public void setPrefixType(String prefixType) {
		this.prefixType = prefixType;
	}
	
	

}
