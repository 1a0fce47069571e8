/*
 * A list row holder for a research message. initView caches the child views, and bindView fills
 * them from one SchooldServiceMesageListBean. bindView also tags the row and the count text with
 * the adapter position. The shared click listener reads that tag back and asks the fragment from
 * behavior to act on it: a tap on the count text goes to onParticipationClick, and any other
 * tapped view goes to openDetail.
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

public class ResearchViewHolder extends DetailBaseViewHolder<SchooldServiceMesageListBean> {

    private TextView typeText;
    private ShowMultiView detailView;
    private TextView researchResultText;
    private View researchResultLayout;
    private TextView dateInfoText;
    private TextView unreadText;

    /**
     * Shared by the row and the count text. It reads the adapter position from the view tag, so
     * bindView must set the tag on every view it gives this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag holds a boxed Integer set in bindView.
            int position = (int) v.getTag();
            // The cast assumes the behavior's fragment is a SchoolServiceMessageListFragment; when
            // getFragment gives null the tap is ignored.
            SchoolServiceMessageListFragment fragment = (SchoolServiceMessageListFragment) behavior.getFragment();
            if (fragment != null) {
                // Views are told apart by id, so the row itself, which has a different id, falls
                // through to openDetail.
                if (v.getId() == R.id.text_unread) {
                    fragment.onParticipationClick(v, position);
                } else {
                    fragment.openDetail(v,position);
                }
            }
        }
    };

    public ResearchViewHolder(SSAdapterBehavior behavior, View convertView) {
        super(behavior, convertView);
    }

    /**
     * bindView dereferences every field set here, so initView must have run before any bind.
     */
    @Override
    protected void initView() {
        typeText = (TextView) findView(R.id.text_type);
        detailView = (ShowMultiView) findView(R.id.detailView);
        researchResultText = (TextView) findView(R.id.text_research_result);
        researchResultLayout = findView(R.id.layout_research_result);
        dateInfoText = (TextView) findView(R.id.text_date_info);
        unreadText = (TextView) findView(R.id.text_unread);
    }

    @Override
    protected void bindView(int position, SchooldServiceMesageListBean schooldServiceMesageListBean) {
        BaseUIFragment fragment = (BaseUIFragment) behavior.getFragment();
        detailView.setData(schooldServiceMesageListBean.content, false, fragment);
        // The line limit is applied after setData on each bind.
        detailView.setTextMaxLines(3);

        // Holders are reused across rows, so the GONE branch is needed to hide a result left over
        // from an earlier item.
        if (schooldServiceMesageListBean.researchResult != null) {
            researchResultLayout.setVisibility(View.VISIBLE);
            // The text reads title then rate in brackets, for example title "A" and rate 40 give
            // "A(40%)".
            researchResultText.setText(schooldServiceMesageListBean.researchResult.title + "(" + schooldServiceMesageListBean.researchResult.rate + "%" + ")");
        } else {
            researchResultLayout.setVisibility(View.GONE);
        }

        typeText.setText(schooldServiceMesageListBean.typeName);
        // publishTime is shown as given, while endTime goes through TimeUtils.formatTime before
        // its label is added.
        dateInfoText.setText(schooldServiceMesageListBean.publishTime + "发布," + TimeUtils.formatTime(getContext(), schooldServiceMesageListBean.endTime) + "结束");
        // Shows not-joined over total, for example 3 and 20 give "3/20" followed by the label.
        unreadText.setText(schooldServiceMesageListBean.unjoinedCount + "/" + schooldServiceMesageListBean.totalCount + "人未参与");
        unreadText.setOnClickListener(clickListener);
        // The tag is reset on every bind so a reused holder reports its current position and not
        // an old one.
        unreadText.setTag(position);

        itemView.setOnClickListener(clickListener);
        itemView.setTag(position);
    }
}
