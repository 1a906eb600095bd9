package com.zenvilix.asterisk.base.utils;

import org.slf4j.helpers.MessageFormatter;

/**
 * 字符串工具：commons-lang3 的 StringUtils，加上子串计数和 {} 占位符格式化
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 统计子串 sub 在 str 中出现的次数（不重叠），例如 getCount("8xx", "x") = 2
     */
    public static int getCount(String str, String sub) {
        return countMatches(str, sub);
    }

    /**
     * 依次用参数替换模板中的 {}（slf4j 的占位符规则），例如 format("00000000{}", 42) = "0000000042"
     */
    public static String format(String template, Object... args) {
        return MessageFormatter.arrayFormat(template, args).getMessage();
    }
}
