/*
 * Shows a question in which words are chosen to fill blanks. bind shows the option texts as tags,
 * fills each stem blank with the first word of the matching first or revised answer, colored by
 * QuestionColors.isWordRight against rightAnswers, and then fills the answer panels. The left
 * panel shows the first answers when the question was revised, and the right panel shows the right
 * answers when it is not marked right. contentLayout is hidden when neither shows. fillText resets
 * a QuestionTextView and registers one span per OptionItem through e(), keyed by the item's id.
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

import java.util.List;

/**
 * 选词填空题目
 */
public class HWSelectWordQuestionView extends FrameLayout implements QuestionView {
    private QuestionData question;

    // 题干,带挖空
    private QuestionTextView stemView;
    // 答案
    private LinearLayout contentLayout;
    private LinearLayout leftLayout;
    private QuestionTextView leftAnswerView;
    private LinearLayout rightLayout;
    private QuestionTextView rightAnswerView;
    // 标签TAG
    private TextView tagLabel;
    // 标签
    private TagGroupView tagGroup;

    public HWSelectWordQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWSelectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_ques_selectword, null);
        addView(view);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        contentLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_layout);
        leftLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_right_layout);
        leftAnswerView = (QuestionTextView) findViewById(R.id.ques_quesview_content_left_textview);
        rightAnswerView = (QuestionTextView) findViewById(R.id.ques_quesview_content_right_textview);
        tagLabel = (TextView) findViewById(R.id.ques_quesview_tag_comefrom);
        tagGroup = (TagGroupView) findViewById(R.id.ques_quesview_tag_tagview);
    }

    @Override
    public void bind(QuestionData question) {
        this.question = question;
        //标签
        if (this.question.options != null && this.question.options.size() > 0) {
            tagLabel.setVisibility(View.VISIBLE);
            tagGroup.setVisibility(View.VISIBLE);
            int len = this.question.options.size();
            String[] tags = new String[len];
            for (int i = 0; i < len; i++) {
                tags[i] = ((ChoiceOption) this.question.options.get(i)).text;
            }
            tagGroup.setTags(tags);
        } else {
            tagLabel.setVisibility(View.GONE);
            tagGroup.setVisibility(View.GONE);
        }

        //设置题目
        if (this.question.reviseCount <= 0) {
            fillText(stemView, this.question.firstAnswers, this.question.rightAnswers);
        } else {
            fillText(stemView, this.question.revisedAnswers, this.question.rightAnswers);
        }
        stemView.f().a(this.question.content).a();
        boolean hasAnswer = false;
        if (this.question.reviseCount > 0) {
            // Each blank in the left panel keeps its own color from isWordRight, and the chain
            // after it then gets size 14, wrongColor and the question type.
            fillText(leftAnswerView, this.question.firstAnswers, this.question.rightAnswers);
            leftAnswerView.f().b(14).a(QuestionColors.wrongColor).a(question.questionType).a();
            hasAnswer = true;
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        //正确答案
        if (!this.question.isRight) {
            // The right answers are passed as both the options and the answers, so each one is
            // checked against the right answers themselves.
            fillText(rightAnswerView, this.question.rightAnswers, this.question.rightAnswers);
            rightAnswerView.f().b(14).a(QuestionColors.rightColor).a(question.questionType).a();
            hasAnswer = true;
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        //控制答案父布局是否显示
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
        // A null or empty list adds no spans, leaving only the reset; each element must be an
        // OptionItem.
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
        com.solsabex.coretext.e.b_2 spanBuilder = new com.solsabex.coretext.e.b_2();
        //如果答对设置为正确颜色
        if (QuestionColors.isWordRight(option, answers)) {
            spanBuilder.a(QuestionColors.rightColor);
        } else {//答错设置为错误颜色
            spanBuilder.a(QuestionColors.wrongColor);
        }
        //设置获取的数据
        spanBuilder.a((String) option.words.get(0));
        return spanBuilder;
    }
}
