/*
 * Shows a true/false question. bind passes the content to the stem, then styles the first two
 * option rows, labelled 正确 for "1" and 错误 for "0", by comparing the first or revised judge answer
 * with rightJudgeAnswer. A result panel showing the right answer's icon appears only when the
 * question is not marked right. leftLayout is hidden in every case.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.QuestionData;

/**
 * 判断题
 */
public class HWJudgeQuestionView extends FrameLayout implements QuestionView {
    private QuestionData question;

    // 题干
    private QuestionTextView stemView;
    // 选项
    private LinearLayout optionsLayout;
    // 答案
    private LinearLayout contentLayout;
    private LinearLayout leftLayout;
    private ImageView trueIcon;

    private LinearLayout rightLayout;
    private ImageView resultIcon;

    public HWJudgeQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWJudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_ques_judge, null);
        addView(view);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        optionsLayout = (LinearLayout) findViewById(R.id.ques_quesview_options_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_layout);
        leftLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.ques_quesview_content_right_layout);
        trueIcon = (ImageView) findViewById(R.id.ques_quesview_content_left_icon);
        resultIcon = (ImageView) findViewById(R.id.ques_quesview_content_right_icon);
    }

    @Override
    public void bind(QuestionData question) {
        this.question = question;
        stemView.f().a(false);
        stemView.f().a(this.question.content).a();
        //只处理"1"、"0"两个选项
        LinearLayout yesLayout = (LinearLayout) optionsLayout.getChildAt(0);
        TextView yesTextView = (TextView) yesLayout.findViewById(R.id.ques_choiceoption_option);
        ImageView optionIcon = (ImageView) yesLayout.findViewById(R.id.ques_choiceoption_icon);
        yesTextView.setText("正确");
        //答案
        if (this.question.reviseCount <= 0) {
            if (this.question.firstJudgeAnswer.equals("1") && this.question.rightJudgeAnswer.equals("1")) {//正确
                optionIcon.setImageResource(R.drawable.icon_option_right);
                yesTextView.setTextColor(QuestionColors.rightColor);
            } else if (this.question.firstJudgeAnswer.equals("1") && this.question.rightJudgeAnswer.equals("0")) {//答错
                optionIcon.setImageResource(R.drawable.icon_option_wrong);
                yesTextView.setTextColor(QuestionColors.wrongColor);
            } else {//未选
                optionIcon.setImageResource(R.drawable.icon_option);
                yesTextView.setTextColor(QuestionColors.normalColor);
            }
        } else {
            if (this.question.revisedJudgeAnswer.equals("1") && this.question.rightJudgeAnswer.equals("1")) {//正确
                optionIcon.setImageResource(R.drawable.icon_option_right);
                yesTextView.setTextColor(QuestionColors.rightColor);
            } else if (this.question.revisedJudgeAnswer.equals("1") && this.question.rightJudgeAnswer.equals("0")) {//答错
                optionIcon.setImageResource(R.drawable.icon_option_wrong);
                yesTextView.setTextColor(QuestionColors.wrongColor);
            } else {//未选
                optionIcon.setImageResource(R.drawable.icon_option);
                yesTextView.setTextColor(QuestionColors.normalColor);
            }

        }
        LinearLayout noLayout = (LinearLayout) optionsLayout.getChildAt(1);
        TextView noTextView = (TextView) noLayout.findViewById(R.id.ques_choiceoption_option);
        ImageView noIcon = (ImageView) noLayout.findViewById(R.id.ques_choiceoption_icon);
        noTextView.setText("错误");
        // The no row mirrors the yes row with the haswrong icon set. For example, answer "1"
        // against right "0" leaves this row plain while the yes row shows the wrong icon.
        if (this.question.reviseCount <= 0) {
            if (this.question.firstJudgeAnswer.equals("0") && this.question.rightJudgeAnswer.equals("0")) {//正确
                noIcon.setImageResource(R.drawable.icon_option_haswrong_right);
                noTextView.setTextColor(QuestionColors.rightColor);
            } else if (this.question.firstJudgeAnswer.equals("0") && this.question.rightJudgeAnswer.equals("1")) {//答错
                noIcon.setImageResource(R.drawable.icon_option_haswrong_wrong);
                noTextView.setTextColor(QuestionColors.wrongColor);
            } else {//未选
                noIcon.setImageResource(R.drawable.icon_option_haswrong);
                noTextView.setTextColor(QuestionColors.normalColor);
            }
        } else {
            if (this.question.revisedJudgeAnswer.equals("0") && this.question.rightJudgeAnswer.equals("0")) {//正确
                noIcon.setImageResource(R.drawable.icon_option_haswrong_right);
                noTextView.setTextColor(QuestionColors.rightColor);
            } else if (this.question.revisedJudgeAnswer.equals("0") && this.question.rightJudgeAnswer.equals("1")) {//答错
                noIcon.setImageResource(R.drawable.icon_option_haswrong_wrong);
                noTextView.setTextColor(QuestionColors.wrongColor);
            } else {//未选
                noIcon.setImageResource(R.drawable.icon_option_haswrong);
                noTextView.setTextColor(QuestionColors.normalColor);
            }
        }
        //答错时显示正确答案
        if (!this.question.isRight) {
            contentLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            // Any right answer other than "1", such as "0", shows the no row's right icon.
            if ("1".equals(this.question.rightJudgeAnswer)) {
                resultIcon.setImageResource(R.drawable.icon_option_right);
            } else {
                resultIcon.setImageResource(R.drawable.icon_option_haswrong_right);
            }
        } else {
            // When the question is marked right, the whole answer area, including both panels, is
            // hidden.
            leftLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }
}
