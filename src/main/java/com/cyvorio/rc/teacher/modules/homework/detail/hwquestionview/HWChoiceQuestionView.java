/*
 * Shows a multiple-choice question in homework marking. bind fills the stem with the chosen codes,
 * colors each option row by comparing the set of chosen codes with the set of right codes, and
 * then fills the answer panels. The option rows are the children already present in the inflated
 * layout: rows beyond question.options are hidden, and options beyond the row count are not shown.
 * The left panel lists the first answer's codes when the question was revised, the right panel
 * lists the right answer's codes when it is not marked right, and contentLayout is hidden when
 * neither shows.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.ChoiceOption;
import com.cyvorio.rc.teacher.modules.beans.OptionItem;
import com.cyvorio.rc.teacher.modules.beans.QuestionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 作业批改中的选择题固定View
 */
public class HWChoiceQuestionView extends FrameLayout implements QuestionView {

    private QuestionData question;

    // 题干
    private QuestionTextView stemView;
    // 选项
    private LinearLayout optionsLayout;
    // 答案
    private LinearLayout contentLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView leftAnswerView;
    private TextView rightAnswerView;

    public HWChoiceQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        // Inflating with this view as the root attaches the layout directly, so no separate
        // addView is needed, unlike the other question views here.
        View.inflate(getContext(), R.layout.layout_ques_choice, this);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        optionsLayout = (LinearLayout) findViewById(R.id.ques_quesview_options_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_layout);
        leftLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_right_layout);
        leftAnswerView = (TextView) findViewById(R.id.ques_quesview_content_left_textview);
        rightAnswerView = (TextView) findViewById(R.id.ques_quesview_content_right_textview);
    }

    @Override
    public void bind(QuestionData question) {
        this.question = question;
        /**
         * 根据reviseCount选择题干中显示的答案
         */
        if (this.question.reviseCount <= 0) {
            // In the stem, every span gets the same color, because buildSpan colors by
            // question.isRight rather than per option.
            resetAndFill(stemView, this.question.firstAnswers);
        } else {
            resetAndFill(stemView, this.question.revisedAnswers);
        }
        stemView.f().a(this.question.content).a();
        //所选答案与正确答案的选项集合
        Set<String> chosenCodes = new HashSet<String>();
        Set<String> rightCodes = new HashSet<String>();
        // The answers the stem shows and rightAnswers must be non-null, and each choices list must
        // be an ArrayList of String. Sets merge duplicates: choices [A] and [A, C] give {A, C}.
        for (Object option : this.question.reviseCount <= 0 ? this.question.firstAnswers : this.question.revisedAnswers) {
            OptionItem optionItem = (OptionItem) option;
            for (String code : (ArrayList<String>) optionItem.choices) {
                chosenCodes.add(code);
            }
        }
        for (Object option : this.question.rightAnswers) {
            OptionItem optionItem = (OptionItem) option;
            for (String code : (ArrayList<String>) optionItem.choices) {
                rightCodes.add(code);
            }
        }

        /**
         * 选项直接显示在布局中已有的子View上
         */
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View optionRow = optionsLayout.getChildAt(i);
            //超出选项数据的子View隐藏，否则填充数据
            if (this.question.options != null && i < this.question.options.size()) {
                optionRow.setVisibility(View.VISIBLE);
                ChoiceOption choiceOption = (ChoiceOption) this.question.options.get(i);
                TextView optionView = (TextView) optionRow.findViewById(R.id.ques_choiceoption_option);
                QuestionTextView questionTextView = (QuestionTextView) optionRow.findViewById(R.id.ques_choiceoption_optiontext);
                // A code that is chosen and right gets rightColor, a code chosen but not right
                // gets wrongColor, and an unchosen option stays normalColor even when it is right.
                // For example, chosen {A, C} against right {A, B} colors A right, C wrong, and B
                // and D normal.
                if (chosenCodes.contains(choiceOption.code)) {
                    if (rightCodes.contains(choiceOption.code)) {
                        optionView.setTextColor(QuestionColors.rightColor);
                        questionTextView.f().a(QuestionColors.rightColor);
                    } else {
                        optionView.setTextColor(QuestionColors.wrongColor);
                        questionTextView.f().a(QuestionColors.wrongColor);
                    }
                } else {
                    optionView.setTextColor(QuestionColors.normalColor);
                    questionTextView.f().a(QuestionColors.normalColor);
                }
                // Concatenating with "" shows a null code as the text null instead of throwing.
                optionView.setText(choiceOption.code + "");
                questionTextView.f().b(14).a(choiceOption.text).a();
            } else {
                optionRow.setVisibility(View.GONE);
            }
        }
        //是否有答案需要显示，如果有则显示，如果没有则隐藏
        boolean hasAnswer = false;
        if (this.question.reviseCount > 0) {
            leftLayout.setVisibility(View.VISIBLE);
            hasAnswer = true;
            // Only the first OptionItem of firstAnswers is shown, so the list must be non-empty
            // whenever reviseCount is above zero. Its codes join with no separator, so [A, C]
            // shows as AC.
            OptionItem optionItem = (OptionItem) this.question.firstAnswers.get(0);
            StringBuffer answer = new StringBuffer();
            for (String code : (ArrayList<String>) optionItem.choices) {
                answer.append(code);
            }
            leftAnswerView.setTextColor(QuestionColors.wrongColor);
            leftAnswerView.setText(answer.toString());
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        //答对则隐藏正确答案，否则显示
        if (!this.question.isRight) {
            hasAnswer = true;
            rightLayout.setVisibility(View.VISIBLE);
            // As on the left, only element 0 of rightAnswers is read, so it must be non-empty
            // whenever isRight is false; for example, [B] shows as B.
            OptionItem optionItem = (OptionItem) this.question.rightAnswers.get(0);
            StringBuffer answer = new StringBuffer();
            for (String code : (ArrayList<String>) optionItem.choices) {
                answer.append(code);
            }
            rightAnswerView.setTextColor(QuestionColors.rightColor);
            rightAnswerView.setText(answer.toString());
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        if (!hasAnswer) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置View的数据，并且填充数据
     */
    private void resetAndFill(QuestionTextView textView, List options) {
        resetText(textView);
        // A null or empty list adds no spans, leaving the view only reset; each element must be an
        // OptionItem.
        if (options != null && !options.isEmpty()) {
            for (Object option : options) {
                OptionItem optionItem = (OptionItem) option;
                com.solsabex.coretext.e.b_2 spanBuilder = buildSpan(optionItem);
                // Spans are registered through e(), keyed by each item's id, in list order.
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
     * 构造数据
     */
    private com.solsabex.coretext.e.b_2 buildSpan(OptionItem option) {
        com.solsabex.coretext.e.b_2 spanBuilder = new com.solsabex.coretext.e.b_2();
        //常规的处理逻辑，如果答对标记为正，否则标记为错
        if (question.isRight) {
            spanBuilder.a(QuestionColors.rightColor);
        } else {
            spanBuilder.a(QuestionColors.wrongColor);
        }
        // Codes are joined without separators, so choices [B, D] give BD; choices must be a
        // non-null list of Strings.
        StringBuffer codeText = new StringBuffer();
        for (String code : (ArrayList<String>) option.choices) {
            codeText.append(code);
        }
        spanBuilder.a(codeText.toString());
        return spanBuilder;
    }
}
