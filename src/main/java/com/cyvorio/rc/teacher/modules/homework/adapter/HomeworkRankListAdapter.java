/*
 * Fills one rank row per student, reusing convertView. A negative rightRate marks a student who
 * has not submitted. The rank shown is item.rank as the item carries it, not the row position.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

/**
 * The students of a homework by right rate: rank, name, rate and time, "未提交" for those who have
 * not submitted.
 */
public class HomeworkRankListAdapter extends SingleTypeAdapter<OnlineHomeworkRankInfo.HomeworkRankItem> {

    public HomeworkRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_rank_list_item, null);
        }
        OnlineHomeworkRankInfo.HomeworkRankItem item = getItem(position);
        // rightRate 0 still counts as submitted and shows "0%"; for a negative rate the rank and
        // time are blank and the rate column reads "未提交".
        boolean submitted = item.rightRate >= 0;
        ((TextView) convertView.findViewById(R.id.rank_item_rank)).setText(submitted ? item.rank : "");
        ((TextView) convertView.findViewById(R.id.rank_item_name)).setText(item.studentName);
        ((TextView) convertView.findViewById(R.id.rank_item_rate)).setText(submitted ? item.rightRate + "%" : "未提交");
        ((TextView) convertView.findViewById(R.id.rank_item_time)).setText(submitted && item.spendTime >= 0
                ? DateUtils.getCostTime(item.spendTime) : "");
        return convertView;
    }
}
