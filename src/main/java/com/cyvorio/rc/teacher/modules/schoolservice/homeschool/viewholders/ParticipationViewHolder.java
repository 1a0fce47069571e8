/*
 * Row for one parent in an online participation list. It loads the avatar through ImageFetcher
 * with a default icon, shows the name and stores the row position as the call button's tag. No
 * listener is set in this class; the tag only gives a listener set elsewhere the row's position.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.beans.OnlineParticipationInfo;

public class ParticipationViewHolder extends DetailBaseViewHolder<OnlineParticipationInfo.ParentInfo> {
    private ImageView avatarView;
    private View callView;
    private TextView titleView;

    @Override
    protected void initView() {
        avatarView = (ImageView) findView(R.id.image_avatar);
        callView = findView(R.id.image_call);
        titleView = (TextView) findView(R.id.text_title);
    }

    @Override
    protected void bindView(int position, OnlineParticipationInfo.ParentInfo parentInfo) {
        ImageFetcher.getInstance().loadImage(parentInfo.avatar, avatarView, R.drawable.teacher_course_ware_def_icon);
        callView.setTag(position);
        titleView.setText(parentInfo.name);
    }

    public ParticipationViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);
    }
}
