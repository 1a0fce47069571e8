/*
 * Shows a list of exam questions, each as its number and content with a correct-rate line, or a
 * note when only an exam status is passed in. onCreateViewImpl builds the ListView and its
 * adapter. onViewCreatedImpl then fills the adapter from the Serializable question list in the
 * arguments. setQuestions is the only way data reaches the rows; HomeworkAnalyzeFragment also
 * calls it after its own network load. It works only after the view exists.
 */
package com.cyvorio.rc.teacher.modules.homework.analyze;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.EnglishExamDetailQuestionList.QuestionItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.util.List;

/**
 * An exam's questions with the share of the class that got each right; before the exam is over
 * (status below 3) only a note.
 */
public class EngExamQuestionsDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Created in onCreateViewImpl and null before that, so setQuestions must not run before the
     * view is built.
     */
    private SingleTypeAdapter<QuestionItem> mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(mAdapter = new SingleTypeAdapter<QuestionItem>(getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; only a null convertView is inflated, and it
                // is inflated without a parent.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.layout_exam_question_item, null);
                }
                // Example row: questionNo 3, content "foo" and rightRate 75 read "3. foo" and "正确率
                // 75%".
                QuestionItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.exam_question_content)).setText(item.questionNo + ". " + item.content);
                ((TextView) convertView.findViewById(R.id.exam_question_rate)).setText("正确率 " + item.rightRate + "%");
                return convertView;
            }
        });
        return listView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle args = getArguments();
        // A question list takes precedence over the status key. With neither, the list stays empty
        // and no note shows. The arguments must be non-null here.
        if (args.getSerializable("key_english_exam_question_data") != null) {
            setQuestions((List<QuestionItem>) args.getSerializable("key_english_exam_question_data"));
        } else if (args.containsKey("key_english_exam_status")) {
            getUIFragmentHelper().getEmptyView().showEmpty("测评结束后可以查看答题统计");
        }
    }

    protected void setQuestions(List<QuestionItem> questions) {
        mAdapter.setItems(questions);
    }
}
