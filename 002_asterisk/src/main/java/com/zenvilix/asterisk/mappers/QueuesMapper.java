/*
 * MyBatis-Plus mapper for Queues, with one extra delete taking a list of groups.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.Queues;

import java.util.List;

public interface QueuesMapper extends BaseMapper<Queues> {


    void deleteGroup(List<String> groups);
}
