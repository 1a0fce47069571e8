/*
 * The list is flat: a group begins at the item whose groupTitle is non-empty, which shows that
 * title as a header above the student. Three spots report through NoticeListener. A header does so
 * only when it is the resit header, a level always, and a row only when the student has a score.
 * All three listeners are set again on every bind, because rows are recycled.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo.ExaminationItem;

/**
 * The students of a finished exam in their groups (submitted, resit, absent) with score and level.
 * A student's level opens the level introduction, the resit group's title the resit introduction,
 * a student with a paper his answers.
 */
public class ExaminationFinishDetailListAdapter extends SingleTypeAdapter<ExaminationItem> {

    public interface NoticeListener {
        void showLevelIntroduce();

        void showResitIntroduce();

        void openStudentDetail(ExaminationItem item);
    }

    private NoticeListener mNoticeListener;

    public ExaminationFinishDetailListAdapter(Context context) {
        super(context);
    }

    public void setNoticeListener(NoticeListener listener) {
        mNoticeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_examination_student_item, null);
        }
        final ExaminationItem item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.exam_group_title);
        title.setVisibility(TextUtils.isEmpty(item.groupTitle) ? View.GONE : View.VISIBLE);
        title.setText(item.groupTitle);
        // The resit header is found by prefix: the resource text up to its first '%', the start of
        // its format placeholder, compared with startsWith; for a string such as "补考%d人" the
        // prefix is "补考", so "补考3人" matches. The resource must contain a '%', since indexOf would
        // otherwise give -1 and substring would throw.
        String resit = mContext.getString(R.string.examination_resit_number);
        final boolean resitTitle = item.groupTitle != null && item.groupTitle.startsWith(resit.substring(0, resit.indexOf('%')));
        // Every title gets a listener, but only a resit header does anything when tapped.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resitTitle && mNoticeListener != null) {
                    mNoticeListener.showResitIntroduce();
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.exam_student_name)).setText(item.studentName);
        ((TextView) convertView.findViewById(R.id.exam_student_score)).setText(item.score);
        TextView level = (TextView) convertView.findViewById(R.id.exam_student_level);
        level.setText(item.level);
        level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoticeListener != null) {
                    mNoticeListener.showLevelIntroduce();
                }
            }
        });
        convertView.findViewById(R.id.exam_student_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null score means there is no paper to open, so a tap on that row
                // does nothing.
                if (!TextUtils.isEmpty(item.score) && mNoticeListener != null) {
                    mNoticeListener.openStudentDetail(item);
                }
            }
        });
        return convertView;
    }
}
