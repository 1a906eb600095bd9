/*
 * Maps a row of tm_config_pra_qsig through MyBatis-Plus. It holds an integer link and a set of
 * port, timing and routing settings, all of them strings stored as given, with no parsing or
 * validation here. The class does not implement Serializable, so Java serialization of an instance
 * throws NotSerializableException. No field overrides the update strategy, so nulls are skipped on
 * update by default.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName(value="tm_config_pra_qsig")
public class TmConfigPraQsig {

	/**
	 * The database's auto-increment generates the id, which is filled back in after insert, so
	 * leave it null for new rows.
	 */
	@TableId(type = IdType.AUTO)
	private Long id;
	private Integer link;
	private String slot;
	private String port;
	private String position;
	private String linkTime;
	private String sendRestart;
	private String crc;
	private String trunkDirection;
	private String type;
	/**
	 * officeRouteId is a String here but a Long named officeRouteID in the bearer trunk entity, so
	 * code that matches the two needs a conversion.
	 */
	private String officeRouteId;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getLink() {
		return link;
	}
	public void setLink(Integer link) {
		this.link = link;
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
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getLinkTime() {
		return linkTime;
	}
	public void setLinkTime(String linkTime) {
		this.linkTime = linkTime;
	}
	public String getSendRestart() {
		return sendRestart;
	}
	public void setSendRestart(String sendRestart) {
		this.sendRestart = sendRestart;
	}
	public String getCrc() {
		return crc;
	}
	public void setCrc(String crc) {
		this.crc = crc;
	}
	public String getTrunkDirection() {
		return trunkDirection;
	}
	public void setTrunkDirection(String trunkDirection) {
		this.trunkDirection = trunkDirection;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOfficeRouteId() {
		return officeRouteId;
	}
	public void setOfficeRouteId(String officeRouteId) {
		this.officeRouteId = officeRouteId;
	}
	
}
