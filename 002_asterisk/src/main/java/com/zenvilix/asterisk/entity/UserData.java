/*
 * MyBatis-Plus entity for the user_data table, one stored record per row. Voicemail is the only
 * kind built in this class. Besides getters and setters it has one factory, newVoiceMailData,
 * which fills every column except the id. The auto-increment id annotation leaves the id to the
 * database on insert.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;

/**
 * 语音留言记录；vmnew 为 false 表示未读
 */
@TableName("user_data")
public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 设备ID */
    private String accountcode;

    /** 数据类型（voicemail） */
    private String datatype;

    /** 是否已读 */
    private Boolean vmnew;

    /** 文件名 */
    private String filename;

    private String callsessionid;

    private String cdruniqueid;

    /** 时长（秒） */
    private Long duration;

    /** 创建时间 */
    private Date createtime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountcode() {
        return accountcode;
    }

    public void setAccountcode(String accountcode) {
        this.accountcode = accountcode;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public Boolean getVmnew() {
        return vmnew;
    }

    public void setVmnew(Boolean vmnew) {
        this.vmnew = vmnew;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCallsessionid() {
        return callsessionid;
    }

    public void setCallsessionid(String callsessionid) {
        this.callsessionid = callsessionid;
    }

    public String getCdruniqueid() {
        return cdruniqueid;
    }

    public void setCdruniqueid(String cdruniqueid) {
        this.cdruniqueid = cdruniqueid;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * 新留言（未读）
     */
    public static UserData newVoiceMailData(String deviceId, String fileName, String callsessionid, String cdruniqueid, long duration) {
        UserData userData = new UserData();
        userData.setAccountcode(deviceId);
        // The type is fixed to "voicemail" because that is the only kind this factory produces.
        userData.setDatatype("voicemail");
        // false marks the message as unread, so every record built here starts as an unheard
        // message.
        userData.setVmnew(false);
        userData.setFilename(fileName);
        userData.setCallsessionid(callsessionid);
        userData.setCdruniqueid(cdruniqueid);
        // The primitive long is auto-boxed into the Long field, so records from this factory never
        // carry a null duration.
        userData.setDuration(duration);
        // The creation time is taken when the object is built, not when it is inserted, so any
        // delay before saving is not reflected in it.
        userData.setCreatetime(new Date());
        return userData;
    }

}
