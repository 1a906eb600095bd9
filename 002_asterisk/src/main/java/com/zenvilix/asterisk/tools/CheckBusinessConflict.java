/*
 * Decides whether a SIP user's enabled businesses block a requested feature, returning true when
 * the check passes. The user's simple and complex businesses are comma-joined code strings. Each
 * string is split into tokens and compared with a caller list of conflicting codes, and any
 * overlap fails the check. checkBusinessConflict runs both checks only for users whose simple
 * business string contains the SIMPLE_CLOCK code, and passes every other user.
 */
package com.zenvilix.asterisk.tools;

import com.google.gson.Gson;
import com.zenvilix.asterisk.base.enums.SipUserBusinessEnum;
import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckBusinessConflict {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckBusinessConflict.class);

    private static final Gson GSON = new Gson();


    /**
     * 检查简单业务冲突
     *
     * @param queryBusinessOne 用户查询的业务信息
     * @param needCheck 需要检查的业务
     * @return 是否通过检查
     */
    public static boolean checkSimpleBusinessConflict(SipUserMapper.UmSipUser queryBusinessOne,
            List<String> needCheck) {
        // A missing user fails the check rather than passing it.
        if (ObjectUtils.isEmpty(queryBusinessOne)) {
            LOGGER.error("检查简单业务冲突，参数为空，sipUser=[{}]", GSON.toJson(queryBusinessOne));
            return false;
        }
        // With no simple businesses at all nothing can conflict, so the check passes.
        if (ObjectUtils.isEmpty(queryBusinessOne.getSimpleBusiness())) {
            LOGGER.error("检查简单业务冲突，复杂业务未开通，sipUser=[{}]", GSON.toJson(queryBusinessOne));
            return true;
        }

        // Tokens are exact, untrimmed pieces: "A, B" yields "A" and " B", and " B" does not match
        // "B".
        String[] simpleBusiness = queryBusinessOne.getSimpleBusiness().split(",");

        List<String> simpleArray = new ArrayList<>(Arrays.asList(simpleBusiness));

        // needCheck must be non-null. Example: simpleBusiness "A,B" with needCheck [B, C] gives
        // [B], so the method logs and returns false; [C] alone would give an empty list and true.
        List<String> simpleConflictBusiness = needCheck.stream()
                .filter(simpleArray::contains).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(simpleConflictBusiness)) {
            LOGGER.error("检查简单业务冲突，与以下简单业务冲突：simpleConflictBusiness=[{}]", GSON.toJson(simpleConflictBusiness));
            return false;
        }

        return true;
    }

    /**
     * 检查复杂业务冲突
     *
     * @param queryBusinessOne 用户查询的业务信息
     * @param needCheck 需要检查的业务
     * @return 是否通过检查
     */
    public static boolean checkComplexBusinessConflict(SipUserMapper.UmSipUser queryBusinessOne,
            List<String> needCheck) {
        if (ObjectUtils.isEmpty(queryBusinessOne)) {
            LOGGER.error("检查复杂业务冲突，参数为空，sipUser=[{}]", GSON.toJson(queryBusinessOne));
            return false;
        }
        if (ObjectUtils.isEmpty(queryBusinessOne.getComplexBusiness())) {
            LOGGER.error("检查复杂业务冲突，复杂业务未开通，sipUser=[{}]", GSON.toJson(queryBusinessOne));
            return true;
        }

        String[] complexBusiness = queryBusinessOne.getComplexBusiness().split(",");

        List<String> complexArray = new ArrayList<>(Arrays.asList(complexBusiness));

        List<String> complexConflictBusiness = needCheck.stream()
                .filter(complexArray::contains).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(complexConflictBusiness)) {
            LOGGER.error("检查复杂业务冲突，与以下复杂业务冲突：complexConflictBusiness=[{}]", GSON.toJson(complexConflictBusiness));
            return false;
        }

        return true;
    }

    /**
     * 检查业务冲突
     *
     * @param queryBusinessOne 用户查询的业务信息
     * @param simpleEnum 需要检查的简单业务
     * @param complexEnum 需要检查的复杂业务
     * @return 是否通过检查
     */
    public static boolean checkBusinessConflict(SipUserMapper.UmSipUser queryBusinessOne, List<String> simpleEnum,
            List<String> complexEnum) {
        LOGGER.info("业务冲突检查：sipUser=[{}]", GSON.toJson(queryBusinessOne));

        // StringUtils.contains is a substring test on the raw string, not a token match. It
        // returns false for a null string, which lets the user pass.
        if (StringUtils.contains(queryBusinessOne.getSimpleBusiness(), SipUserBusinessEnum.SIMPLE_CLOCK.getCode())) {
            // && short-circuits: when the simple check fails, the complex check does not run.
            return CheckBusinessConflict.checkSimpleBusinessConflict(queryBusinessOne, simpleEnum)
                    && CheckBusinessConflict.checkComplexBusinessConflict(queryBusinessOne, complexEnum);
        }
        return true;
    }

}
