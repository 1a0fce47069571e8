/*
 * Binds the same message bean as a notification row but counts non-participants: type name, detail
 * text capped at three lines, a publish and end line, and an unjoined-of-total count. The count
 * and the whole row both carry the row position as a tag and share one listener. It sends count
 * taps to onParticipationClick and other taps to openDetail on the owning
 * SchoolServiceMessageListFragment.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.SchoolServiceMessageListFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.SchooldServiceMesageListBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.widgets.ShowMultiView;
import com.cyvorio.rc.teacher.modules.utils.TimeUtils;

/**
 * 口语作业消息条目
 */
public class OriworkViewHolder extends DetailBaseViewHolder<SchooldServiceMesageListBean> {
    private TextView typeView;
    private ShowMultiView detailView;
    private TextView dateInfoView;
    private TextView unreadView;

    public OriworkViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);
    }

    @Override
    protected void initView() {
        typeView = (TextView) findView(R.id.text_type);
        detailView = (ShowMultiView) findView(R.id.detailView);
        dateInfoView = (TextView) findView(R.id.text_date_info);
        unreadView = (TextView) findView(R.id.text_unread);
        detailView.setTextMaxLines(3);
    }

    @Override
    protected void bindView(int position, SchooldServiceMesageListBean schooldServiceMesageListBean) {
        BaseUIFragment fragment = (BaseUIFragment) behavior.getFragment();
        detailView.setData(schooldServiceMesageListBean.detail, false, fragment);
        // The three-line cap is set again after each setData call, on top of the one in initView.
        detailView.setTextMaxLines(3);
        dateInfoView.setText(schooldServiceMesageListBean.publishText + "发布," + TimeUtils.formatTime(getContext(), schooldServiceMesageListBean.endTime) + "结束");
        // Uses unjoinedCount, not unreadCount: 12 of 40 reads 12/40人未参与.
        unreadView.setText(schooldServiceMesageListBean.unjoinedCount + "/" + schooldServiceMesageListBean.totalCount + "人未参与");
        typeView.setText(schooldServiceMesageListBean.typeName);
        unreadView.setOnClickListener(clickListener);
        unreadView.setTag(position);
        itemView.setOnClickListener(clickListener);
        itemView.setTag(position);

    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag is unboxed to int, so this relies on bindView having tagged the clicked view
            // with its position.
            int position = (int) v.getTag();
            SchoolServiceMessageListFragment fragment = (SchoolServiceMessageListFragment) behavior.getFragment();
            if(fragment != null){
                // If the fragment is gone at click time, the tap is dropped; otherwise the view id
                // picks the participation list or the detail page.
                if (v.getId() == R.id.text_unread) {
                    fragment.onParticipationClick(v, position);
                } else {
                    fragment.openDetail(v, position);
                }
            }

        }
    };
}
