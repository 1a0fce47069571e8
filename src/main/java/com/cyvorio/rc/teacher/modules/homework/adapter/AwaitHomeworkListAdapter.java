/*
 * Reuses GatherHomeworkListAdapter's rows and adds one extra click, on each row's student_count
 * view, which reports action 10 with that row's item. The overridden setter both passes the
 * listener on to the parent and keeps it here. Setting it through this setter therefore serves the
 * parent's clicks and the added one alike.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;

/**
 * Homework not yet published, drawn like a homework book's list; its "待发布" label publishes (10),
 * the row previews (11) and the delete button deletes (12).
 */
public class AwaitHomeworkListAdapter extends GatherHomeworkListAdapter {

    private OnHomeworkItemClickListener mItemClickListener;

    public AwaitHomeworkListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setOnHomeworkItemClickListener(OnHomeworkItemClickListener listener) {
        super.setOnHomeworkItemClickListener(listener);
        mItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the row. The click listener is set again on every bind, so
        // a recycled view reports its current item rather than an earlier one.
        View view = super.getView(position, convertView, parent);
        final OnlineHomeworkInfo.HomeworkItem item = getItem(position);
        view.findViewById(R.id.student_count).setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(10, item);
                }
            }
        });
        return view;
    }

    public interface OnHomeworkItemClickListener {
        void onItemClicked(int action, OnlineHomeworkInfo.HomeworkItem item);
    }
}
