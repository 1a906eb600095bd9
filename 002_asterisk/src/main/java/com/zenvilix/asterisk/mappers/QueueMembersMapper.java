/*
 * Manages Asterisk queue member rows by queue name and interface: a delete, a single lookup, and a
 * pick of the lowest-penalty member of a queue.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.QueueMembers;

import java.util.List;

public interface QueueMembersMapper extends BaseMapper<QueueMembers> {

    /**
     * Removes only the row pairing this queue with this interface. Other queues that hold the same
     * interface are untouched.
     */
    default void deleteQueueMembersByQueueNameAndInterface(String queueName,String inter){
        LambdaUpdateWrapper<QueueMembers> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(QueueMembers::getQueueName,queueName);
        wrapper.eq(QueueMembers::getInter,inter);
        delete(wrapper);
    }

    default QueueMembers queryQueueMembersByQueueNameAndInterface(String queueName,String inter){
        LambdaUpdateWrapper<QueueMembers> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(QueueMembers::getQueueName,queueName);
        wrapper.eq(QueueMembers::getInter,inter);
        QueueMembers queueMembers = selectOne(wrapper);
        return  queueMembers;
    }

    /**
     * Returns the lowest-penalty member, and ties come back in database order. If the queue has no
     * members, null is returned.
     */
    default QueueMembers queryQueueMembersByqueueNameOrderyByPenalty(String queueName){
        LambdaUpdateWrapper<QueueMembers> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(QueueMembers::getQueueName,queueName);
        wrapper.orderByAsc(QueueMembers::getPenalty);
        // Loads all members of the queue sorted by penalty and keeps the first. For penalties 5, 0
        // and 3, the member with penalty 0 is returned.
        List<QueueMembers> queueMembers = selectList(wrapper);
        return  queueMembers.isEmpty() ? null : queueMembers.get(0);
    }

}
