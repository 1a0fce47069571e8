/*
 * Fills one shared row layout per student, reusing convertView. The caller sets the status and
 * submit text, which every getView call reads. Neither setter notifies the list, so rows show new
 * values only after the list is redrawn. Any status other than 1 is drawn like 2.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo.ExaminationItem;

/**
 * The students of an exam that has not finished: status 1 shows one "not started" row, status 2
 * the submit count above the students with their state.
 */
public class ExaminationDetailListAdapter extends SingleTypeAdapter<ExaminationItem> {

    private int mStatus;
    private String mSubmitText;

    public ExaminationDetailListAdapter(Context context) {
        super(context);
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setSubmitText(String submitText) {
        mSubmitText = submitText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_examination_student_item, null);
        }
        ExaminationItem item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.exam_group_title);
        // With status 1 every row shows the title "测评尚未开始" and hides the student line, so the list
        // should hold a single item for it to appear once; otherwise only row 0 shows a title,
        // mSubmitText, above the first student.
        title.setVisibility(mStatus == 1 || position == 0 ? View.VISIBLE : View.GONE);
        title.setText(mStatus == 1 ? "测评尚未开始" : mSubmitText);
        convertView.findViewById(R.id.exam_student_row).setVisibility(mStatus == 1 ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.exam_student_name)).setText(item.studentName);
        ((TextView) convertView.findViewById(R.id.exam_student_score)).setText(item.statusText);
        ((TextView) convertView.findViewById(R.id.exam_student_level)).setText("");
        return convertView;
    }
}
