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
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A span of seconds in words, e.g. "2分5秒". */
    public static String formatDuration(long seconds) {
        return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }
}
