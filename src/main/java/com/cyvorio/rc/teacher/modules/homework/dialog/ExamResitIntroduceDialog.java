/*
 * The same dialog as ExamLevelIntroduceDialog, showing the resit text resource instead.
 */
package com.cyvorio.rc.teacher.modules.homework.dialog;

import com.cyvorio.rc.teacher.R;

/**
 * What a resit is; "知道了" closes it.
 */
public class ExamResitIntroduceDialog extends ExamLevelIntroduceDialog {

    @Override
    protected int getIntroduce() {
        return R.string.exam_resit_introduce;
    }
}
