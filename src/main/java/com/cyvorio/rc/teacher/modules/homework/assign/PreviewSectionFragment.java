/*
 * Keeps the whole section-picking flow of SelectHomeworkSectionFragment and changes only the
 * screen that the next button opens.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.support.v4.app.Fragment;

/**
 * The section picker of the older assign screens, followed by PreviewQuestionFragment.
 */
public class PreviewSectionFragment extends SelectHomeworkSectionFragment {

    @Override
    protected Class<? extends Fragment> getQuestionFragmentClass() {
        return PreviewQuestionFragment.class;
    }
}
