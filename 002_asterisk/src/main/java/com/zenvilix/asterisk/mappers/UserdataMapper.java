/*
 * Runs voicemail queries and updates on UserData rows keyed by accountcode, using MyBatis-Plus
 * lambda wrappers built inside default methods. The count, list, capacity and emptiness checks all
 * add datatype = voicemail, while deleteOldMessage matches only accountcode and vmnew. readMessage
 * sets vmnew to true, the same value deleteOldMessage deletes by.
 */
package com.zenvilix.asterisk.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.entity.UserData;

import java.util.List;

public interface UserdataMapper extends BaseMapper<UserData> {
    default Boolean isFull(String accountcode) {
        LambdaQueryWrapper<UserData> query = new LambdaQueryWrapper<>();
        query.eq(UserData::getAccountcode, accountcode);
        query.eq(UserData::getDatatype, "voicemail");
        // Counts every voicemail row whatever its vmnew value: 19 rows gives false, 20 or more
        // gives true.
        return this.selectCount(query) >= 20;
    }

    default Integer countByAccountcodeAndVmnew(String accountcode, Boolean vmnew) {
        LambdaQueryWrapper<UserData> query = new LambdaQueryWrapper<>();
        query.eq(UserData::getAccountcode, accountcode);
        query.eq(UserData::getVmnew, vmnew);
        query.eq(UserData::getDatatype, "voicemail");
        return this.selectCount(query);
    }

    default List<UserData> listByAccountcodeAndVmnew(String accountcode, Boolean vmnew) {
        LambdaQueryWrapper<UserData> query = new LambdaQueryWrapper<>();
        query.eq(UserData::getAccountcode, accountcode);
        query.eq(UserData::getVmnew, vmnew);
        query.eq(UserData::getDatatype, "voicemail");
        // Ascending createtime puts the oldest message first.
        query.orderByAsc(UserData::getCreatetime);
        return this.selectList(query);
    }

    default boolean hasNoMessage(String accountcode) {
        LambdaQueryWrapper<UserData> query = new LambdaQueryWrapper<>();
        query.eq(UserData::getAccountcode, accountcode);
        query.eq(UserData::getDatatype, "voicemail");
        return this.selectCount(query) == 0;
    }

    default void deleteOldMessage(String accountcode) {
        LambdaQueryWrapper<UserData> query = new LambdaQueryWrapper<>();
        query.eq(UserData::getAccountcode, accountcode);
        query.eq(UserData::getVmnew, true);
        // There is no datatype condition here, so rows of any datatype for the account with vmnew
        // true are deleted.
        this.delete(query);
    }

    default void readMessage(Long id) {
        LambdaUpdateWrapper<UserData> query = new LambdaUpdateWrapper<>();
        query.eq(UserData::getId, id);
        query.set(UserData::getVmnew, true);
        // The empty entity contributes no fields, so the change comes from the wrapper's set
        // clause, matched by id.
        this.update(new UserData(), query);
    }
}
