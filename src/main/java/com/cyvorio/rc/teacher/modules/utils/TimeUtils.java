/*
 * Formats epoch-second timestamps for display with Chinese date patterns, picking a shorter
 * pattern when the time falls today or in this year.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown to the teacher.
 */
public class TimeUtils {

    /**
     * An epoch time in seconds as "今天 HH:mm", or "MM月dd日 HH:mm" (with the year when it is not
     * this year's).
     */
    public static String formatTime(Context context, long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is compared first, so the day-of-year match below only counts within the
        // current year; both calendars use the default time zone.
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy年MM月dd日 HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "今天 HH:mm";
        } else {
            pattern = "MM月dd日 HH:mm";
        }
        // A time on the same calendar day of an earlier year still gets the full pattern with the
        // year.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
