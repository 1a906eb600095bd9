/*
 * Database entity pairing a message text with an index string in its own table.
 */
package com.zenvilix.asterisk.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;

/**
 * 呼叫日志消息与索引的对应
 */
@TableName("sys_call_log_msg")
public class SysCallLogMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 消息 */
    private String remarks;

    /** 索引 */
    private String logindex;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * logindex has no capital letter, so under MyBatis-Plus's default camel-to-underscore mapping
     * it targets a column named logindex, not log_index. Renaming the field to logIndex would
     * change the column.
     */
    public String getLogindex() {
        return logindex;
    }

    public void setLogindex(String logindex) {
        this.logindex = logindex;
    }
}
