/*
 * Shows one audio question. bind stores the question, hands its content to the stem view and its
 * audio URL to the audio view, and prints its score in a color chosen by a 70-point threshold.
 * Both constructors call initViews, which inflates the layout and looks up the three child views
 * that bind relies on.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.QuestionData;

/**
 *  语音题
 */
public class HWAudioQuestionView extends FrameLayout implements QuestionView {
    private QuestionData question;

    // 题干
    private QuestionTextView stemView;
    private MiniAudioView audioView;
    private TextView scoreView;

    public HWAudioQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_ques_audio, null);
        addView(view);
        stemView = (QuestionTextView) findViewById(R.id.ques_quesview_stem);
        audioView = (MiniAudioView) findViewById(R.id.ques_quesview_audioview);
        scoreView = (TextView) findViewById(R.id.ques_quesview_score);
    }

    @Override
    public void bind(QuestionData question) {
        this.question = question;
        // Any Exception in these steps is printed and swallowed, so a failure leaves the views
        // partly updated; for example, if the stem call throws, the audio and score keep their
        // earlier values.
        try {
            stemView.f().a(false).a(this.question.content).a();
            audioView.setAudioUrl(question.audioUrl);
            scoreView.setText(this.question.score + "");
            // 低于70分用错误颜色显示
            if (this.question.score < 70) {
                scoreView.setTextColor(QuestionColors.wrongColor);
            } else {
                scoreView.setTextColor(QuestionColors.rightColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
