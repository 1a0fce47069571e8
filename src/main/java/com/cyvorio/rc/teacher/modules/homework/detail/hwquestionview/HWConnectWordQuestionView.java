/*
 * Shows a question whose answer is a sequence of words. bind puts the content in the title view,
 * fills the stem with one answer's words joined by spaces, shows the option texts as tags, and
 * fills the left and right answer panels. Unlike the blank and select-word views, it adds text
 * through the f() chain: the question type, the item id as text and spanBuilder.b() go to q.a, and
 * spanBuilder.a() goes to the next call. The stem's color follows isRight, while the panels'
 * colors follow a fixed flag.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.coretext.q;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.ChoiceOption;
import com.cyvorio.rc.teacher.modules.beans.OptionItem;
import com.cyvorio.rc.teacher.modules.beans.QuestionData;

import java.util.List;

public class HWConnectWordQuestionView extends FrameLayout implements QuestionView {
    private QuestionData question;

    // 标题
    private QuestionTextView titleView;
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

    public HWConnectWordQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWConnectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_ques_connectword, null);
        addView(view);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        titleView = (QuestionTextView) findViewById(R.id.ques_quesview_title);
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
        //设置标题
        titleView.f().a(this.question.content).a();

        //设置挖空的内容
        if (this.question.reviseCount <= 0) {
            // Only element 0 of the first or revised answers fills the stem, so the chosen list
            // must be non-empty; reviseCount 0 or less picks firstAnswers.
            fillSingle(stemView, (OptionItem) this.question.firstAnswers.get(0));
        } else {
            fillSingle(stemView, (OptionItem) this.question.revisedAnswers.get(0));
        }
        stemView.f().a();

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

        //判断是否显示左右两部分答案
        boolean hasAnswer = false;
        if (this.question.reviseCount > 0) {
            leftLayout.setVisibility(View.VISIBLE);
            leftAnswerView.setVisibility(View.VISIBLE);
            // The left panel passes false, so the first answers are always built in wrongColor;
            // the right panel below passes true, so the right answers are built in rightColor.
            fillList(leftAnswerView, this.question.firstAnswers, false);
            leftAnswerView.f().b(14).a(QuestionColors.wrongColor).a();
            hasAnswer = true;
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        if (!this.question.isRight) {
            rightLayout.setVisibility(View.VISIBLE);
            rightAnswerView.setVisibility(View.VISIBLE);
            fillList(rightAnswerView, this.question.rightAnswers, true);
            rightAnswerView.f().b(14).a(QuestionColors.rightColor).a();
            hasAnswer = true;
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
     * 重置并且填充文字,用于单个数据
     */
    private void fillSingle(QuestionTextView textView, OptionItem optionItem) {
        resetText(textView);
        // A null item leaves the view only reset, with no text added.
        if (null != optionItem) {
            com.solsabex.coretext.e.b_2 spanBuilder = buildSpan(optionItem);
            // fillSingle has no empty-text check, unlike fillList, so an item with no words still
            // adds its empty text.
            textView.f().a(q.a(question.questionType, optionItem.id + "", spanBuilder.b())).a(spanBuilder.a());
        }
    }

    /**
     * 填充文字，用于多个数据，空内容跳过
     */
    private void fillList(QuestionTextView textView, List options, boolean isRight) {
        resetText(textView);
        if (null != options && !options.isEmpty()) {
            for (Object option : options) {
                OptionItem optionItem = (OptionItem) option;
                com.solsabex.coretext.e.b_2 spanBuilder = buildSpanWithFlag(optionItem, isRight);
                // Items whose b() is null or empty are skipped, so they add nothing to the panel.
                if (!TextUtils.isEmpty(spanBuilder.b())) {
                    textView.f().a(q.a(question.questionType, optionItem.id + "", spanBuilder.b())).a(spanBuilder.a());
                }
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
     * 常规的填充，颜色由是否答对决定
     */
    private com.solsabex.coretext.e.b_2 buildSpan(OptionItem option) {
        com.solsabex.coretext.e.b_2 spanBuilder = new com.solsabex.coretext.e.b_2();
        // The color comes from whether the whole question is marked right, not from each word.
        if (question.isRight) {
            spanBuilder.a(QuestionColors.rightColor);
        } else {
            spanBuilder.a(QuestionColors.wrongColor);
        }
        String text = "";
        for (int i = 0; i < option.words.size(); i++) {
            String word = (String) option.words.get(i);
            text += word + " ";
        }
        spanBuilder.a(text);
        return spanBuilder;
    }

    /**
     * 填充，颜色由flag决定
     */
    private com.solsabex.coretext.e.b_2 buildSpanWithFlag(OptionItem option, boolean flag) {
        com.solsabex.coretext.e.b_2 spanBuilder = new com.solsabex.coretext.e.b_2();
        // The text is built as in buildSpan; only the source of the color differs.
        if (flag) {
            spanBuilder.a(QuestionColors.rightColor);
        } else {
            spanBuilder.a(QuestionColors.wrongColor);
        }
        String text = "";
        for (int i = 0; i < option.words.size(); i++) {
            String word = (String) option.words.get(i);
            text += word + " ";
        }
        spanBuilder.a(text);
        return spanBuilder;
    }
}
