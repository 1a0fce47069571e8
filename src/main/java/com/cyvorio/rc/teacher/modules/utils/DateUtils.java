/*
 * Formatting helpers for epoch times and durations, all using Locale.CHINA. Every date passes
 * through formatDate, which creates a new SimpleDateFormat on each call in the device's default
 * time zone. formatBeginTime and formatEndTime compare calendar dates to choose between 今天, 明天 and
 * a month-day prefix.
 */
package com.cyvorio.rc.teacher.modules.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Formats epoch milliseconds with the pattern, e.g. "yyyy.MM.dd". */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time of day of epoch milliseconds, e.g. "18:20". */
    public static String getTime(long millis) {
        return formatDate(millis, "HH:mm");
    }

    /** The day of epoch milliseconds, e.g. "09月05日". */
    public static String formatDay(long millis) {
        return formatDate(millis, "MM月dd日");
    }

    /** A span of milliseconds as minutes and seconds, e.g. "02:05". */
    public static String getCostTime(long millis) {
        // Negative spans are clamped to 0. For example, 125000 ms gives 125 s, which prints as
        // "02:05". Minutes aren't capped, so 3600000 ms gives "60:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A span of seconds in words, e.g. "2分5秒". */
    public static String formatDuration(long seconds) {
        // For example, 125 gives "2分5秒", 45 gives "45秒" and 60 gives "1分0秒".
        return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }

    /** Whether the picked time is the current minute (the begin pickers' "立即开始"). */
    public static boolean isCurrentTime(java.util.Calendar calendar) {
        // This checks for a time within one minute either side of now, not the same clock minute;
        // a time 59 s ahead still counts.
        return Math.abs(calendar.getTimeInMillis() - System.currentTimeMillis()) < 60 * 1000;
    }

    /** A begin time in epoch seconds relative to now (epoch seconds), e.g. "今天 18:20", "明天 09:00", "09月05日 21:00". */
    public static String formatBeginTime(long seconds, long nowSeconds) {
        // The output is identical to formatEndTime's.
        return formatEndTime(seconds, nowSeconds);
    }

    /** An end time in epoch seconds relative to now (epoch seconds), e.g. "今天 21:00", "明天 21:00", "09月05日 21:00". */
    public static String formatEndTime(long seconds, long nowSeconds) {
        java.util.Calendar day = java.util.Calendar.getInstance(Locale.CHINA);
        day.setTimeInMillis(nowSeconds * 1000);
        // Days are compared as yyyyMMdd strings, so only the calendar date matters. Adding one day
        // on the Calendar handles month and year ends; for example, 31 Dec rolls to 1 Jan.
        String today = formatDate(day.getTimeInMillis(), "yyyyMMdd");
        day.add(java.util.Calendar.DATE, 1);
        String date = formatDate(seconds * 1000, "yyyyMMdd");
        // Dates that are neither today nor tomorrow, including past ones, fall back to the
        // "MM月dd日" form.
        String prefix = date.equals(today) ? "今天" : date.equals(formatDate(day.getTimeInMillis(), "yyyyMMdd")) ? "明天"
                : formatDay(seconds * 1000);
        return prefix + " " + getTime(seconds * 1000);
    }
}
