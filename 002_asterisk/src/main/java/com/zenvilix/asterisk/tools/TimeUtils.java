/*
 * Static time helpers for schedule checks: comparing H:m:s strings, offsetting a parsed timestamp,
 * reading the weekday and hour of a date, listing weekday ranges that wrap past Saturday, and
 * building or testing dates against a window. Calendar and SimpleDateFormat work in the JVM's
 * default time zone. A new formatter is created on each call, so no formatter is shared between
 * threads.
 */
package com.zenvilix.asterisk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 时间工具。星期以 "0".."6" 表示，0 为周日（与群组时间段 weeks 相同）。
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 当前时间 HH:mm:ss
     */
    public static String nowTime_hms() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * a 是否不早于 b；时间为 H:m:s，不要求补零（如 "9:5:0"）
     */
    public static boolean compTime(String a, String b) {
        return toSeconds(a) >= toSeconds(b);
    }

    /**
     * Folds up to three parts in base 60, and missing parts count as 0. For example, "9:5" gives
     * (9*60+5)*60 = 32700. Parts after the third are ignored, and a non-numeric part throws
     * NumberFormatException.
     */
    private static int toSeconds(String time) {
        String[] parts = time.trim().split(":");
        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
        }
        return seconds;
    }

    /**
     * 时间 time（yyyy-MM-dd HH:mm:ss）之后 seconds 秒
     */
    public static Date timePastTenSecond(String time, Integer seconds) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            // The 1000L factor keeps the millisecond offset in long arithmetic.
            return new Date(date.getTime() + seconds * 1000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误：" + time, e);
        }
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * 星期 "0".."6"，0 为周日
     */
    public static String getCurrentWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0..6.
        return String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static Integer getCurrentHour(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 从 start 到 end（含）的星期，end 小于 start 时跨周，如 "5".."1" 为 5,6,0,1
     */
    public static Set<String> getWeeks(String start, String end) {
        Set<String> weeks = new LinkedHashSet<>();
        int from = Integer.parseInt(start.trim());
        int to = Integer.parseInt(end.trim());
        for (int i = 0; i < 7; i++) {
            // Adds days from start, wrapping mod 7, and stops once the end day has been added. If
            // end equals start, only that day is returned.
            int week = (from + i) % 7;
            weeks.add(String.valueOf(week));
            if (week == to % 7) {
                break;
            }
        }
        return weeks;
    }

    /**
     * date 所在年（加 addYears 年）的 month 月（0 起）day 日 hour:minute:second
     */
    public static Date getMonthHour(Date date, int month, int day, int hour, int minute, int second, int addYears) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The year is shifted before month and day are set. Out-of-range days roll forward because
        // Calendar is lenient by default; for example, month 1 with day 30 lands in March.
        cal.add(Calendar.YEAR, addYears);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * now 是否在 start 与 end 之间（含两端）
     */
    public static boolean isDateTime(Date now, Date start, Date end) {
        return !now.before(start) && !now.after(end);
    }
}
