/*
 * Shows an introduction dialog from a fixed layout over a tinted root background. Outside taps are
 * turned off, so the close view is the only way out, and it logs an event before finishing.
 */
package com.cyvorio.rc.teacher.modules.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;

/**
 * 新题型介绍弹窗
 */
public class QuestionNewTypeTSDialog extends FrameDialog {

    @Override
    public View onCreateView(Bundle bundle) {
        return View.inflate(getActivityIn(), R.layout.dialog_tuoshi_question_introduce, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getRootView().setBackgroundColor(getResources().getColor(R.color.color_black_80));
        // Outside taps are disabled so every close goes through the close view and records its
        // event.
        this.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("1247");
                finish();
            }
        });

    }
}
