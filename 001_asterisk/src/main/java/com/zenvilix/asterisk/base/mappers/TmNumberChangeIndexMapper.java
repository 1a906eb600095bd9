/*
 * Applies one number change rule to a dialed number. getByIndex turns a comma-separated list of
 * rule indexes into a query and takes the matching rule with the lowest index. It then edits a
 * copy of the number by the rule's change type: delete, insert or replace digits at a starting
 * position, some only when the number has a configured length. It returns null when no rule
 * matches, and the number unchanged when the rule does not apply.
 */
package com.zenvilix.asterisk.base.mappers;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenvilix.asterisk.base.entity.TmNumberChangeIndex;
import com.zenvilix.asterisk.base.enums.TmNumberChangeIndexChangeTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 号码变换索引 Mapper 接口
 */
public interface TmNumberChangeIndexMapper extends BaseMapper<TmNumberChangeIndex> {
    default String getByIndex(String number, String indexs) {
        LambdaQueryWrapper<TmNumberChangeIndex> queryWrapper = new LambdaQueryWrapper<>();

        // Blank pieces are skipped, so "3,,5" gives [3, 5]. A piece that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        String[] split = indexs.split(",");
        List<Integer> list = new ArrayList<>();
        for (String s : split) {
            if (StringUtils.isNotBlank(s)) list.add(Integer.parseInt(s));
        }
        // With more than one candidate index, rules are also narrowed to those whose number_length
        // equals this number's length; a single index is used whatever the length. For "3,5" and
        // the 11-digit "13912345678", only rule 3 or 5 with length 11 can match.
        if (list.size() > 1) queryWrapper.eq(TmNumberChangeIndex::getNumberLength, number.length());

        queryWrapper.in(TmNumberChangeIndex::getNumberChangeIndex, list);
        // Ascending order makes the lowest matching index win when several rows qualify.
        queryWrapper.orderByAsc(TmNumberChangeIndex::getNumberChangeIndex);

        List<TmNumberChangeIndex> numberChangeIndexs = selectList(queryWrapper);

        if (numberChangeIndexs.isEmpty()) return null;
        TmNumberChangeIndex numberChangeIndex = numberChangeIndexs.get(0);
        TmNumberChangeIndexChangeTypeEnum changeType = numberChangeIndex.getChangeType();

        StringBuilder buffer = new StringBuilder(number);
        switch (changeType) {
            case CHANGE_TYPE_DELETE: {
                // StringBuilder.delete clamps the end to the length, so "12345" with start 3 and
                // length 5 becomes "123". A start at or past the length leaves the number as it
                // is.
                if (buffer.length() > numberChangeIndex.getStartingPosition()) {
                    buffer.delete(numberChangeIndex.getStartingPosition(), numberChangeIndex.getStartingPosition() +
                            numberChangeIndex.getLength());
                }

                return buffer.toString();
            }
            case CHANGE_TYPE_INSERT: {
                // insert accepts a position equal to the length, which appends. So "12345" with
                // start 0 and new number "9" gives "912345".
                if (buffer.length() >= numberChangeIndex.getStartingPosition()) {
                    buffer.insert(numberChangeIndex.getStartingPosition(), numberChangeIndex.getNewNumber());
                } else {
                    buffer.append(numberChangeIndex.getNewNumber());
                }

                return buffer.toString();
            }
            case CHANGE_TYPE_CHANGE: {
                // replace also clamps its end, so "12345" with start 1, length 2 and new number
                // "77" gives "17745". A start at or past the end appends the new number.
                if (buffer.length() > numberChangeIndex.getStartingPosition()) {
                    buffer.replace(numberChangeIndex.getStartingPosition(), numberChangeIndex.getStartingPosition() +
                            numberChangeIndex.getLength(), numberChangeIndex.getNewNumber());
                } else {
                    buffer.append(numberChangeIndex.getNewNumber());
                }

                return buffer.toString();
            }
            case CHANGE_TYPE_CHANGE_BY_LENGTH: {
                // The by-length variants make the same edit only when the number's length equals
                // the rule's configured length; otherwise they return the number untouched.
                if (buffer.length() == numberChangeIndex.getNumberLength()) {
                    if (buffer.length() > numberChangeIndex.getStartingPosition()) {
                        buffer.replace(numberChangeIndex.getStartingPosition(), numberChangeIndex.getStartingPosition() +
                                numberChangeIndex.getLength(), numberChangeIndex.getNewNumber());
                    } else {
                        buffer.append(numberChangeIndex.getNewNumber());
                    }
                }

                return buffer.toString();
            }
            case CHANGE_TYPE_DELETE_BY_LENGTH: {
                if (buffer.length() == numberChangeIndex.getNumberLength() &&
                        buffer.length() > numberChangeIndex.getStartingPosition()) {

                    buffer.delete(numberChangeIndex.getStartingPosition(), numberChangeIndex.getStartingPosition() +
                            numberChangeIndex.getLength());
                }

                return buffer.toString();
            }
            case CHANGE_TYPE_INSERT_BY_LENGTH: {
                if (buffer.length() == numberChangeIndex.getNumberLength()) {
                    if (buffer.length() >= numberChangeIndex.getStartingPosition()) {
                        buffer.insert(numberChangeIndex.getStartingPosition(), numberChangeIndex.getNewNumber());
                    } else {
                        buffer.append(numberChangeIndex.getNewNumber());
                    }
                }
                return buffer.toString();
            }
            case CHANGE_TYPE_INSERT_BY_CALL_SOURCE: {
                // 不做变换，原号码返回
                return buffer.toString();
            }
        }

        // Reached only by change types without a case above, which get the number back unchanged.
        return buffer.toString();
    }
}
