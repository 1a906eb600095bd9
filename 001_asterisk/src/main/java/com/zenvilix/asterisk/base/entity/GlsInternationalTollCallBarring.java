/*
 * MyBatis-Plus entity for one row of gls_international_toll_call_barring, holding a
 * database-generated id and a maximum number of concurrent calls.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

@TableName("gls_international_toll_call_barring")
public class GlsInternationalTollCallBarring implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 最大并发呼叫数
     */
    private Long maximumNumberOfConcurrentCalls;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Long accepts null, so an unset limit stays distinct from zero; the setter stores the value
     * with no range check.
     */
    public void setMaximumNumberOfConcurrentCalls(Long maximumNumberOfConcurrentCalls) {
        this.maximumNumberOfConcurrentCalls = maximumNumberOfConcurrentCalls;
    }

    public Long getMaximumNumberOfConcurrentCalls() {
        return maximumNumberOfConcurrentCalls;
    }
}
