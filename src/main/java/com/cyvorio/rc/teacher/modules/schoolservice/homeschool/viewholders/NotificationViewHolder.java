/*
 * Binds a school-service message bean into a list row: type name, detail text capped at three
 * lines, a publish and end date line, and an unread-of-total count. The row and the count share
 * one click listener. It reads the row position back from the clicked view's tag, sends count
 * clicks to onParticipationClick and sends other clicks to openDetail on the owning fragment.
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

public class NotificationViewHolder extends DetailBaseViewHolder<SchooldServiceMesageListBean> {
    private TextView typeView;
    private ShowMultiView detailView;
    private TextView dateInfoView;
    private TextView unreadView;


    public NotificationViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);
    }

    @Override
    protected void initView() {
        typeView = (TextView) findView(R.id.text_type);
        detailView = (ShowMultiView) findView(R.id.detailView);
        detailView.setTextMaxLines(3);
        dateInfoView = (TextView) findView(R.id.text_date_info);
        unreadView = (TextView) findView(R.id.text_unread);
    }

    @Override
    protected void bindView(int position, SchooldServiceMesageListBean schooldServiceMesageListBean) {
        // behavior must return a BaseUIFragment here and a SchoolServiceMessageListFragment at
        // click time, or the casts throw.
        BaseUIFragment fragment = (BaseUIFragment) behavior.getFragment();
        detailView.setData(schooldServiceMesageListBean.detail, false, fragment);
        detailView.setTextMaxLines(3);
        // Reads as publishText followed by 发布, then the end time formatted by TimeUtils followed
        // by 结束.
        dateInfoView.setText(schooldServiceMesageListBean.publishText + "发布," + TimeUtils.formatTime(getContext(), schooldServiceMesageListBean.endTime) + "结束");
        // For 5 unread of 30, the count reads 5/30人未读.
        unreadView.setText(schooldServiceMesageListBean.unreadCount + "/" + schooldServiceMesageListBean.totalCount + "人未读");
        typeView.setText(schooldServiceMesageListBean.typeName);
        itemView.setOnClickListener(clickListener);
        // The position goes in the tag on each bind because recycled holders show new positions,
        // and the single listener looks it up at click time.
        itemView.setTag(position);
        unreadView.setOnClickListener(clickListener);
        unreadView.setTag(position);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int position = (int) v.getTag();
            SchoolServiceMessageListFragment fragment = (SchoolServiceMessageListFragment) behavior.getFragment();
            if (fragment != null) {
                if (v.getId() == R.id.text_unread) {
                    fragment.onParticipationClick(v, position);
                } else {
                    fragment.openDetail(v, position);
                }
            }
        }
    };
}
