/*
 * Grid adapter that shows one numbered circle per question in a student's homework, colored by the
 * result. Cells are recycled through a Holder kept in the view tag, so each bind must set the
 * circle and the icon again.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkStuDetailGridInfos;

/**
 * 描述：学生作业详情展示展示每道题正确错误类型
 */
public class StudentDetailGridAdapter extends SingleTypeAdapter<OnlineHomeworkStuDetailGridInfos.OnlineHomeworkStuDetailGridInfo>{

    public StudentDetailGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineHomeworkStuDetailGridInfos.OnlineHomeworkStuDetailGridInfo onlineHomeworkStuDetailGridInfo = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_student_detail_gridview_item, null);
            holder = new Holder();
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.mTvCircle = (TextView) convertView.findViewById(R.id.tv_circle);
            holder.mIvDz = (ImageView) convertView.findViewById(R.id.iv_dz_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Numbers start at 1, so position 0 shows "1".
        holder.mTvNum.setText(position + 1 + "");
        // A redo count above zero takes priority: the cell gets a red circle with the extra icon
        // shown, whatever isRight says. Otherwise "Y" gives a blue circle and "N" a red one, both
        // with the icon hidden. Any other isRight value leaves the recycled cell's circle and icon
        // as they were.
        if (onlineHomeworkStuDetailGridInfo.redoTimes > 0) {
            holder.mIvDz.setVisibility(View.VISIBLE);
            holder.mTvCircle.setBackgroundResource(R.drawable.circle_red);
        } else if (onlineHomeworkStuDetailGridInfo.isRight.equals("Y")) {
            holder.mTvCircle.setBackgroundResource(R.drawable.circle_blue);
            holder.mIvDz.setVisibility(View.GONE);
        } else if (onlineHomeworkStuDetailGridInfo.isRight.equals("N")) {
            holder.mTvCircle.setBackgroundResource(R.drawable.circle_red);
            holder.mIvDz.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class Holder {
        public ImageView mIvDz;
        public TextView mTvCircle;
        public TextView mTvNum;
    }
}
