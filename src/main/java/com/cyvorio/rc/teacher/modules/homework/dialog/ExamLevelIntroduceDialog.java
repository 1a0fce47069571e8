/*
 * Shows a fixed explanatory text from a string resource, with an OK button that dismisses the
 * dialog. getIntroduce picks the resource, so subclasses change only the text.
 */
package com.cyvorio.rc.teacher.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * What an exam's levels mean; "知道了" closes it.
 */
public class ExamLevelIntroduceDialog extends FrameDialog {

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_exam_introduce, null);
        ((TextView) view.findViewById(R.id.exam_introduce_text)).setText(getIntroduce());
        view.findViewById(R.id.exam_introduce_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns a string resource id, which setText resolves to the text.
     */
    protected int getIntroduce() {
        return R.string.exam_level_introduce;
    }
}
