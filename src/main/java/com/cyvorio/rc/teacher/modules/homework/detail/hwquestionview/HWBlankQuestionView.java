/*
 * Shows a fill-in-the-blank question. bind fills the stem's blanks with the first or revised
 * answers, each span colored by QuestionColors.isBlankRight against rightAnswers, and then passes
 * the content through the stem's f() chain. Below the stem, a left panel repeats the first answers
 * when the question has been revised, and a right panel shows the right answers when the question
 * is not marked right. contentLayout is hidden when neither panel shows. fillText resets a
 * QuestionTextView and registers one span per OptionItem through e(), keyed by the item's id.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OptionItem;
import com.cyvorio.rc.teacher.modules.beans.QuestionData;

import java.util.List;

public class HWBlankQuestionView extends FrameLayout implements QuestionView {
    private QuestionData question;

    // 题干,带挖空
    private QuestionTextView stemView;
    private LinearLayout contentLayout;
    private LinearLayout leftLayout;
    private QuestionTextView leftAnswerView;
    private LinearLayout rightLayout;
    private QuestionTextView rightAnswerView;

    public HWBlankQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_ques_blank, null);
        addView(view);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        contentLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_layout);
        leftLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_right_layout);
        leftAnswerView = (QuestionTextView) findViewById(R.id.ques_quesview_content_left_textview);
        rightAnswerView = (QuestionTextView) findViewById(R.id.ques_quesview_content_right_textview);
    }

    @Override
    public void bind(QuestionData question) {
        this.question = question;
        // A reviseCount of zero or less puts firstAnswers in the stem; for example, reviseCount 1
        // puts revisedAnswers in the stem and moves firstAnswers to the left panel.
        if (this.question.reviseCount <= 0) {
            fillText(stemView, this.question.firstAnswers, this.question.rightAnswers);
        } else {
            fillText(stemView, this.question.revisedAnswers, this.question.rightAnswers);
        }
        // The spans are registered by fillText above before this chain receives the content.
        stemView.f().a(this.question.content).a();

        boolean hasAnswer = false;
        //判断是否显示左右两部分答案
        if (question.reviseCount > 0) {
            leftLayout.setVisibility(View.VISIBLE);
            leftAnswerView.setVisibility(View.VISIBLE);
            // Each blank still takes its own color from buildSpan; the f() chain after it then
            // gets size 14, wrongColor and the question type.
            fillText(leftAnswerView, this.question.firstAnswers, this.question.rightAnswers);
            leftAnswerView.f().b(14).a(QuestionColors.wrongColor).a(question.questionType).a();
            hasAnswer = true;
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        if (!question.isRight) {
            rightLayout.setVisibility(View.VISIBLE);
            rightAnswerView.setVisibility(View.VISIBLE);
            // Options and answers are the same list here, so each right answer is checked against
            // the right answers themselves.
            fillText(rightAnswerView, this.question.rightAnswers, this.question.rightAnswers);
            rightAnswerView.f().b(14).a(QuestionColors.rightColor).a(question.questionType).a();
            hasAnswer = true;
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        // Example: reviseCount 0 with isRight true hides both panels and therefore the whole
        // content layout; reviseCount 2 with isRight true shows only the left panel.
        if (!hasAnswer) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据OptionItem的数据填充View
     * options的类型由具体类型来定
     */
    private void fillText(QuestionTextView textView, List options, List answers) {
        resetText(textView);
        // A null or empty list registers no spans and leaves only the reset; every element must be
        // an OptionItem, or the cast throws ClassCastException.
        if (null != options && !options.isEmpty()) {
            for (Object option : options) {
                OptionItem optionItem = (OptionItem) option;
                com.solsabex.coretext.e.b_2 spanBuilder = buildSpan(optionItem, answers);
                textView.e().a(optionItem.id, spanBuilder);
            }
        }
    }

    /**
     * 重置
     */
    private void resetText(QuestionTextView textView) {
        textView.e().m();
        textView.f().a(false);
    }

    /**
     * 构造选项的显示内容
     */
    private com.solsabex.coretext.e.b_2 buildSpan(OptionItem option, List answers) {
        // Each option gets a new b_2, given first its color and then option.text.
        com.solsabex.coretext.e.b_2 spanBuilder = new com.solsabex.coretext.e.b_2();
        //如果答对设置为正确颜色
        if (QuestionColors.isBlankRight(option, answers)) {
            spanBuilder.a(QuestionColors.rightColor);
        } else {//答错设置为错误颜色
            spanBuilder.a(QuestionColors.wrongColor);
        }
        //设置获取的数据
        spanBuilder.a(option.text);
        return spanBuilder;
    }
}
