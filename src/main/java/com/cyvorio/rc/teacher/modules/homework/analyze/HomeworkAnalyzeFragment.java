/*
 * Loads one homework's question statistics from the server and shows them through the parent's
 * question list. onViewCreatedImpl sets a title from the submitNum argument and starts the load.
 * onProcess fetches the list by homework_id, onGet hands questionList to setQuestions, and onFail
 * shows an error hint as a toast.
 */
package com.cyvorio.rc.teacher.modules.homework.analyze;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.EnglishExamDetailQuestionList;

/**
 * A finished exam's analysis: each question with the share of the class that got it right.
 */
public class HomeworkAnalyzeFragment extends EngExamQuestionsDetailFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Overrides the title style 1 that the parent set in the super call just before.
        setTitleStyle(0);
        setSlideable(true);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        // For submitNum 12 the title reads "试题分析（12人交卷）"; a missing key gives 0.
        getUIFragmentHelper().getTitleBar().setTitle("试题分析（" + getArguments().getInt("submitNum") + "人交卷）");
        // The parent's onViewCreatedImpl has already applied any question list or note from the
        // arguments before this load starts.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        String url = OnlineServices.getEnglishExamQuestionListUrl(getArguments().getString("homework_id"));
        return new DataAcquirer<EnglishExamDetailQuestionList>().get(url, new EnglishExamDetailQuestionList());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        setQuestions(((EnglishExamDetailQuestionList) result).questionList);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), ErrorManager.getErrorManager().getErrorHint(result.getRawResult(),
                result.getErrorDescription()));
    }
}
