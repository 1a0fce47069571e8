/*
 * Lets the user pick an end time as a day offset from a begin day plus a whole hour, then hands
 * the listener the computed Calendar, a text from DateUtils.formatEndTime and a "day hour" label.
 * The caller sets the listener, the begin calendar and the select type before the view is built,
 * because onCreateView reads them once to place the two pickers. The label handed back has the
 * same form as mSelectType, so it can be passed in again to preselect the same choice.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.cyvorio.rc.teacher.modules.dialog.DatePickerDialog;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择截止时间: a day from the begin day on ("当日", "次日", ...) and a whole hour; the select type (e.g. "次日 22:00")
 * is the first choice shown.
 */
public class HomeSchoolDateEndPickerDialog extends FrameDialog {

    public interface DatePickerListener {
        void onDateSelected(Calendar calendar, String dateString, String timeString);
    }

    /**
     * The index into this array is the number of days added to the begin day, so "次日" at index 1
     * adds one day.
     */
    private static final String[] DAYS = {"当日", "次日", "2天后", "3天后", "4天后", "5天后", "6天后"};

    private DatePickerListener mListener;
    private Calendar mBeginCalendar = Calendar.getInstance(Locale.CHINESE);
    private String mSelectType = "当日 22:00";

    public static HomeSchoolDateEndPickerDialog create(Activity activity) {
        return createBottomDialog(activity, HomeSchoolDateEndPickerDialog.class, 0, null);
    }

    public void setDatePickerListener(DatePickerListener listener) {
        mListener = listener;
    }

    public void setSelectType(String selectType) {
        if (selectType != null) {
            mSelectType = selectType;
        }
    }

    public void setBeginCalendar(Calendar beginCalendar) {
        mBeginCalendar = beginCalendar;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        LinearLayout pickers = new LinearLayout(getActivityIn());
        String[] type = mSelectType.split(" ");
        // indexOf gives -1 for a day text not in DAYS, and Math.max turns that into 0, so an
        // unknown prefix falls back to "当日".
        int day = Math.max(0, java.util.Arrays.asList(DAYS).indexOf(type[0]));
        // Only the hour is read, so "次日 07:30" gives 7 and the minutes are dropped; with no space
        // in the type the hour is 22.
        int hour = type.length > 1 ? Integer.parseInt(type[1].split(":")[0]) : 22;
        final NumberPicker dayPicker = DatePickerDialog.picker(pickers, 0, DAYS.length - 1, day, DAYS);
        final NumberPicker hourPicker = DatePickerDialog.picker(pickers, 0, 23, hour, null);
        return DatePickerDialog.sheet(pickers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloned so that adding days leaves the kept begin calendar as it was for the next
                // pick; a begin on the 30th with "次日" and hour 8 gives the 31st at 08:00, with
                // seconds carried over from the begin calendar.
                Calendar calendar = (Calendar) mBeginCalendar.clone();
                calendar.add(Calendar.DATE, dayPicker.getValue());
                calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                calendar.set(Calendar.MINUTE, 0);
                String time = String.format(Locale.CHINA, "%02d:00", hourPicker.getValue());
                if (mListener != null) {
                    mListener.onDateSelected(calendar, DateUtils.formatEndTime(calendar.getTimeInMillis() / 1000,
                            System.currentTimeMillis() / 1000), DAYS[dayPicker.getValue()] + " " + time);
                }
                finish();
            }
        });
    }
}
