/*
 * Shows one question in a compound view and adjusts its child views to the question type. After
 * inflation, onFinishInflate calls bindViews to fill the public view fields by id. showQuestion
 * then changes visibility by questionType and passes the item, its index as text and two target
 * views to QuestionRenderer.renderQuestion. The fields stay null until bindViews has run, so
 * showQuestion must come after inflation.
 */
package com.cyvorio.rc.teacher.modules.homework.multicourse.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.QuestionBeans;
import com.cyvorio.rc.teacher.widgets.MultiAutoBreakLayout;
import com.cyvorio.rc.teacher.widgets.arrange.ArrangeResultLayout;

public class QuestionForCN extends LinearLayout {

    public LinearLayout containerLayout;
    public QuestionTextView  questionText;
    public LinearLayout   selectLayout;
    public ArrangeResultLayout questionResult;
    public QuestionTextView makeSentenceText;
    public ArrangeResultLayout selectResult;
    public TextView makeSentenceLabel ;
    public MultiAutoBreakLayout optionsLayout;


    public QuestionForCN(Context context) {
        super(context);
    }

    public QuestionForCN(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so looking them up earlier would
        // leave the fields null.
        bindViews(this);
    }

    /**
     * Public, so it can also bind from another root view; any id missing under that root leaves
     * its field null.
     */
    public void bindViews(View view) {
        containerLayout = view.findViewById(R.id.ll_container);
        questionText = view.findViewById(R.id.qtv);
        selectLayout =  view.findViewById(R.id.ll_question_select);
        makeSentenceText = view.findViewById(R.id.qtv_make_sentence);
        questionResult = view.findViewById(R.id.ar_question);
        selectResult = view.findViewById(R.id.ar_question_select);
        makeSentenceLabel = view.findViewById(R.id.tv_make_sentence);
        optionsLayout = view.findViewById(R.id.mb_options);
    }

    // 数据处理
    public void showQuestion(QuestionBeans.QuestionItem questionItem, int index) {
        // A null item returns without changing anything, so the views keep whatever the previous
        // call set.
        if (questionItem != null) {
            // Resets the select and result views to hidden and the question text to shown before
            // each branch, so one call's visibility does not carry into the next.
            selectLayout.setVisibility(View.GONE);
            questionResult.setVisibility(View.GONE);
            selectResult.setVisibility(View.GONE);
            questionText.setVisibility(View.VISIBLE);
            // Type 3 shows the label, options and sentence text, and passes optionsLayout and
            // makeSentenceText as the renderer's two targets.
            if(questionItem.questionType == 3){
                makeSentenceLabel.setVisibility(VISIBLE);
                optionsLayout.setVisibility(VISIBLE);
                makeSentenceText.setVisibility(View.VISIBLE);
                // The index becomes text by concatenation, for example 3 gives "3".
                QuestionRenderer.renderQuestion(questionItem, questionText, index + "", null,optionsLayout ,makeSentenceText);
            }else {
                makeSentenceText.setVisibility(View.GONE);
                // Type 2 shows the label and options but keeps selectLayout hidden from the reset,
                // although the renderer still receives it.
                if(questionItem.questionType == 2){
                    makeSentenceLabel.setVisibility(VISIBLE);
                    optionsLayout.setVisibility(VISIBLE);
                    QuestionRenderer.renderQuestion(questionItem, questionText, index + "", null, selectLayout,optionsLayout);
                }else if(questionItem.questionType == 12){
                    questionText.setVisibility(GONE);
                    selectLayout.setVisibility(GONE);
                    makeSentenceLabel.setVisibility(GONE);
                    QuestionRenderer.renderQuestion(questionItem, questionText, index + "", null, containerLayout,optionsLayout);
                }else {
                    makeSentenceLabel.setVisibility(GONE);
                    optionsLayout.setVisibility(View.GONE);
                    makeSentenceText.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.GONE);
                    QuestionRenderer.renderQuestion(questionItem, questionText, index + "", null, selectLayout, null);
                }
            }

        }
    }

}
