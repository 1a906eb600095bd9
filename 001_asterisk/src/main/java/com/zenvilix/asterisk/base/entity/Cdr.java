/*
 * Empty entity that maps the cdr table for a MyBatis-Plus mapper; it declares no columns.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 话单（Asterisk CDR）（cdr），只作为 Mapper 的实体类型使用
 */
@TableName("cdr")
public class Cdr implements Serializable {

	private static final long serialVersionUID = 1L;
}
