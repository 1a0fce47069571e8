/*
 * Inflates the exam-result header layout into this frame and fills its four text views from an
 * OnlineExaminationDetailInfo; setExamNum refreshes only the hand-in count.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

/**
 * The head of an exam's results: its name, its time, how many took part and handed in.
 */
public class ExaminationHeaderView extends FrameLayout {

    private TextView mNameText;
    private TextView mTimeText;
    private TextView mRateText;
    private TextView mNumText;

    public ExaminationHeaderView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        // Existing children mean the layout is already inflated, so a second call does nothing.
        if (getChildCount() > 0) {
            return;
        }
        View view = inflate(getContext(), R.layout.layout_examination_header, this);
        mNameText = (TextView) view.findViewById(R.id.exam_header_name);
        mTimeText = (TextView) view.findViewById(R.id.exam_header_time);
        mRateText = (TextView) view.findViewById(R.id.exam_header_rate);
        mNumText = (TextView) view.findViewById(R.id.exam_header_num);
    }

    public void setData(OnlineExaminationDetailInfo info) {
        mNameText.setText(info.examName);
        // Start and end times are in seconds and are multiplied by 1000L for DateUtils, then shown
        // as "start - end", each in the MM月dd日 HH:mm pattern.
        mTimeText.setText(DateUtils.formatDate(info.startTime * 1000L, "MM月dd日 HH:mm") + " - "
                + DateUtils.formatDate(info.endTime * 1000L, "MM月dd日 HH:mm"));
        // A status of 1 shows the not-started text in place of the participation rate.
        mRateText.setText(info.status == 1 ? "测评尚未开始" : "参与率 " + info.participationRate + "%");
        setExamNum(info);
    }

    public void setExamNum(OnlineExaminationDetailInfo info) {
        // For example, 12 handed in out of 30 shows "交卷 12/30".
        mNumText.setText("交卷 " + info.submitCount + "/" + info.totalCount);
    }
}
