/*
 * Picks a start time within the next seven days from three NumberPickers built in code. mNow is
 * the base moment: the hour and minute pickers start at its time. On confirm, the chosen day
 * offset is added to a copy of mNow and its hour and minute are overwritten. The result goes to
 * DatePickerListener and the dialog finishes. The static sheet and picker builders take no
 * instance state, so other dialogs can reuse them.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择开始时间: a day of the coming week, an hour and a minute; "确定" hands the time to the listener.
 */
public class DatePickerDialog extends FrameDialog {

    public interface DatePickerListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * The day picker's value is an index into this array and is also added as a number of days, so
     * label i must mean i days ahead.
     */
    static final String[] DAYS = {"今天", "明天", "后天", "3天后", "4天后", "5天后", "6天后"};

    private DatePickerListener mListener;
    /**
     * The base time, taken when the dialog is constructed; calling initData before the view is
     * created moves both the pickers' start and the base of the result to the current moment.
     */
    private Calendar mNow = Calendar.getInstance(Locale.CHINESE);
    NumberPicker mDayPicker;
    NumberPicker mHourPicker;
    NumberPicker mMinutePicker;

    public static DatePickerDialog create(Activity activity) {
        return createBottomDialog(activity, DatePickerDialog.class, 0, null);
    }

    public void setDatePickerListener(DatePickerListener listener) {
        mListener = listener;
    }

    /** Starts the pickers at the current time. */
    public void initData() {
        mNow = Calendar.getInstance(Locale.CHINESE);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        LinearLayout pickers = new LinearLayout(getActivityIn());
        mDayPicker = picker(pickers, 0, DAYS.length - 1, 0, DAYS);
        mHourPicker = picker(pickers, 0, 23, mNow.get(Calendar.HOUR_OF_DAY), null);
        mMinutePicker = picker(pickers, 0, 59, mNow.get(Calendar.MINUTE), null);
        return sheet(pickers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result works on a clone, so mNow stays the base across repeated confirms.
                // Example: mNow is the 31st at 22:40, the day picker is at 1 ("明天") and the time
                // pickers at 9 and 15; the result is the 1st of the next month at 09:15, because
                // adding DATE rolls over the month. Seconds and milliseconds come from mNow
                // unchanged.
                Calendar calendar = (Calendar) mNow.clone();
                calendar.add(Calendar.DATE, mDayPicker.getValue());
                calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
                calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
                if (mListener != null) {
                    mListener.onDateSelected(calendar);
                }
                finish();
            }
        });
    }

    /** The dialog's view: the row of pickers above "确定", which runs onOk. */
    public static View sheet(LinearLayout pickers, View.OnClickListener onOk) {
        LinearLayout layout = new LinearLayout(pickers.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // An opaque white background, given as ARGB.
        layout.setBackgroundColor(0xffffffff);
        layout.addView(pickers);
        Button ok = new Button(pickers.getContext());
        ok.setText("确定");
        ok.setOnClickListener(onOk);
        layout.addView(ok);
        return layout;
    }

    public static NumberPicker picker(LinearLayout parent, int min, int max, int value, String[] names) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        // min and max are set before the names because NumberPicker requires the names array to
        // hold at least max - min + 1 entries; passing null names shows the numbers themselves.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        // Zero width with weight 1 splits the row equally among the pickers added to it.
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
