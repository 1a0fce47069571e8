/*
 * Shows a fragment for choosing an English phonics section. It registers as a click listener and
 * as a listener for section-index changes, but the section callback has an empty body and the
 * click handler only passes the click to the GrowingIO agent.
 */
package com.cyvorio.rc.teacher.modules.homework.englishphonics;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 选择自然拼读的讲义
 */
public class EnSelectPhonicsHomeworkSectionFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener, HomeworkService.OnSelectedEnSectionChangeListener {

    /**
     * 选中第几讲
     * @param index
     */
    @Override
    public void onEnSectionChanged(int index) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to the GrowingIO agent; nothing else runs for any view.
        VdsAgent.onClick(this, v);
    }
}
