/*
 * Empty entity that maps um_sip_user_black for a MyBatis-Plus mapper; it declares no columns of
 * its own.
 */
package com.zenvilix.asterisk.base.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 终端黑名单（um_sip_user_black），只作为 Mapper 的实体类型使用
 */
@TableName("um_sip_user_black")
public class UmSipUserBlack implements Serializable {

	private static final long serialVersionUID = 1L;
}
