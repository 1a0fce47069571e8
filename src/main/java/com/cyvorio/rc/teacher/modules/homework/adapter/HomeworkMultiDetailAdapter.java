/*
 * Numbers each row from 1 and shows the question with a MiniAudioView when there is an audio URL.
 * The student's answer is blue when right and red when wrong, and the right answer appears only
 * for a wrong one. The constructor accepts a fragment and a subject type but keeps neither.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineMultiHomeworkDetailInfo.MultiHomeworkDetailInfo;
import com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview.MiniAudioView;

/**
 * A student's answers, one question a row: the question, its audio, the student's answer (right
 * or wrong) and the right answer when his is wrong.
 */
public class HomeworkMultiDetailAdapter extends SingleTypeAdapter<MultiHomeworkDetailInfo> {

    public HomeworkMultiDetailAdapter(BaseUIFragment<?> fragment, Context context, String subjectType) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_multi_detail_item, null);
        }
        MultiHomeworkDetailInfo item = getItem(position);
        // Only the exact string "Y" counts as right, so null, "y" or "N" all draw as wrong and
        // show the right-answer line.
        boolean right = "Y".equals(item.isRight);
        ((TextView) convertView.findViewById(R.id.multi_detail_content)).setText((position + 1) + ". " + item.content);
        MiniAudioView audioView = (MiniAudioView) convertView.findViewById(R.id.multi_detail_audio);
        // The audio view is hidden when the URL is null or empty, yet the URL is still passed to
        // it.
        audioView.setVisibility(TextUtils.isEmpty(item.audioUrl) ? View.GONE : View.VISIBLE);
        audioView.setAudioUrl(item.audioUrl);
        TextView answer = (TextView) convertView.findViewById(R.id.multi_detail_answer);
        answer.setText("作答：" + item.answer);
        answer.setTextColor(mContext.getResources().getColor(right ? R.color.blue_default : R.color.red_fail));
        TextView rightAnswer = (TextView) convertView.findViewById(R.id.multi_detail_right_answer);
        rightAnswer.setVisibility(right ? View.GONE : View.VISIBLE);
        rightAnswer.setText("正确答案：" + item.rightAnswer);
        return convertView;
    }
}
