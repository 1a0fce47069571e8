/*
 * A bottom dialog with one number picker and a confirm button. setCountRange must be called before
 * the view is built, and the confirmed number goes to the listener before the dialog finishes.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 最多可选几项: a number from the range; "确定" hands it to the listener.
 */
public class HomeSchoolMultiCountPickerDialog extends FrameDialog {

    public interface CountPickerListener {
        void onCountPicked(int count);
    }

    private CountPickerListener mListener;
    /**
     * Both bounds start at 2, so without setCountRange the picker offers only 2.
     */
    private int mMin = 2;
    private int mMax = 2;

    public static HomeSchoolMultiCountPickerDialog create(Activity activity) {
        return createBottomDialog(activity, HomeSchoolMultiCountPickerDialog.class, 0, null);
    }

    public void setCountPickerListener(CountPickerListener listener) {
        mListener = listener;
    }

    public void setCountRange(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivityIn());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        final NumberPicker picker = new NumberPicker(getActivityIn());
        // The minimum is clamped to the maximum, so a range of (5, 3) gives a picker that can show
        // only 3, never a minimum above the maximum.
        picker.setMinValue(Math.min(mMin, mMax));
        picker.setMaxValue(mMax);
        layout.addView(picker);
        Button ok = new Button(getActivityIn());
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCountPicked(picker.getValue());
                }
                // The dialog finishes even when no listener is set, and the pick is then dropped.
                finish();
            }
        });
        layout.addView(ok);
        return layout;
    }
}
