/*
 * A row holder for one parent user. initView caches the avatar and name views, and bindView loads
 * avatarUrl into the image through ImageFetcher and sets the name text.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ParentUserInfo;

public class VotedUserViewHolder extends DetailBaseViewHolder<ParentUserInfo> {

    private ImageView avatarView;
    private TextView titleText;

    public VotedUserViewHolder(SSAdapterBehavior behavior,View convertView) {
        super(behavior, convertView);
    }

    @Override
    protected void initView() {
         avatarView = (ImageView) findView(R.id.image_avatar);
         titleText = (TextView) findView(R.id.text_title);
    }

    @Override
    protected void bindView(int position, ParentUserInfo parentUserInfo) {
        // The drawable passed here is the default image the loader is given for this avatar view.
        ImageFetcher.getInstance().loadImage(parentUserInfo.avatarUrl, avatarView, R.drawable.teacher_course_ware_def_icon);
        titleText.setText(parentUserInfo.name);
    }
}
