/*
 * Fills the shared rank-row layout, one row per student, in the order the items arrive. The rank
 * is the row position, not a field of the item. Only status 1 counts as taking part.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineMatchesResultInfo;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

/**
 * A match's students in the server's order: rank, name, rate and time, "未参加" for those who have
 * not taken part (status other than 1).
 */
public class MatchesStudentRankListAdapter extends SingleTypeAdapter<OnlineMatchesResultInfo.StudentRankItem> {

    public MatchesStudentRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_rank_list_item, null);
        }
        OnlineMatchesResultInfo.StudentRankItem item = getItem(position);
        // Status 1 is the only joined state. Rank is position plus 1 for every row, non-joiners
        // included, so the third row shows "3". The time is formatted without checking its sign.
        boolean joined = item.status == 1;
        ((TextView) convertView.findViewById(R.id.rank_item_rank)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.rank_item_name)).setText(item.studentName);
        ((TextView) convertView.findViewById(R.id.rank_item_rate)).setText(joined ? item.rightRate + "%" : "未参加");
        ((TextView) convertView.findViewById(R.id.rank_item_time)).setText(joined ? DateUtils.getCostTime(item.spendTime) : "");
        return convertView;
    }
}
