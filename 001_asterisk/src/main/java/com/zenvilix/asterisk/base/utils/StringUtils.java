package com.zenvilix.asterisk.base.utils;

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
     * 依次用参数替换模板中的 {}，例如 format("00000000{}", 42) = "0000000042"；多余的 {} 原样保留
     */
    public static String format(String template, Object... args) {
        if (template == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int idx = template.indexOf("{}", start);
            if (idx < 0) {
                break;
            }
            sb.append(template, start, idx).append(arg);
            start = idx + 2;
        }
        return sb.append(template.substring(start)).toString();
    }
}
