/*
 * Empty entity that maps tm_config_r2_point for a MyBatis-Plus mapper; it declares no columns of
 * its own.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * R2点配置（tm_config_r2_point），只作为 Mapper 的实体类型使用
 */
@TableName("tm_config_r2_point")
public class TmConfigR2Point implements Serializable {

	private static final long serialVersionUID = 1L;
}
