/*
 * Maps a row of tm_config_ss7 through MyBatis-Plus, holding an integer link number and its slot,
 * port, signalling and routing settings. Apart from id and link, every value is a string stored
 * exactly as given, and this class does no parsing or range check. No field overrides the update
 * strategy, so under the default strategy an update by id skips nulls and keeps the stored values.
 * Like the PRA/QSIG entity, it does not implement Serializable.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName(value="tm_config_ss7")
public class TmConfigSS7 {
    
	/**
	 * The id is an Integer here, unlike the Long ids of the other table entities, so it tops out
	 * at 2147483647, and code that handles these ids generically cannot assume Long.
	 */
	@TableId(type = IdType.AUTO)
	private Integer id;
    private Integer link;
    private String slot;
    private String port;
    private String signallingType;
    private String startCic;
    private String crc;
    private String trunkDirection;
    /**
     * officeRouteId is a String, as in the PRA/QSIG entity, while the bearer trunk entity holds
     * the office route as a Long, so lookups across them need a conversion.
     */
    private String officeRouteId;
    private String pointSignallingIndex;
    private String echocancel;
    private String language;
    
    
    public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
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
	public String getSignallingType() {
		return signallingType;
	}
	public void setSignallingType(String signallingType) {
		this.signallingType = signallingType;
	}
	public String getStartCic() {
		return startCic;
	}
	public void setStartCic(String startCic) {
		this.startCic = startCic;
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
	public String getOfficeRouteId() {
		return officeRouteId;
	}
	public void setOfficeRouteId(String officeRouteId) {
		this.officeRouteId = officeRouteId;
	}
	public String getPointSignallingIndex() {
		return pointSignallingIndex;
	}
	public void setPointSignallingIndex(String pointSignallingIndex) {
		this.pointSignallingIndex = pointSignallingIndex;
	}
	public String getEchocancel() {
		return echocancel;
	}
	public void setEchocancel(String echocancel) {
		this.echocancel = echocancel;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
    
}
