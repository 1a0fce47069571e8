/*
 * Row for an image item in the oral homework list. It loads the cover from imageUrl with an error
 * drawable, shows a photo count badge unless the item has exactly one image, and sets the title.
 * Row clicks go with the tagged position to DetailOraiWorkListFragment.onItemClick.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.DetailOraiWorkListFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OrialHomeworkBean;
import com.cyvorio.rc.teacher.modules.utils.ImageUtil;

public class OrialHomeworkImageViewHolder extends DetailBaseViewHolder<OrialHomeworkBean> {

    private ImageView coverView;
    private TextView numView;
    private TextView nameView;
    public OrialHomeworkImageViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);
    }

    @Override
    protected void initView() {
        coverView = (ImageView) findView(R.id.image_cover);
        numView = (TextView) findView(R.id.text_num);
        nameView = (TextView) findView(R.id.text_name);
    }

    @Override
    protected void bindView(int position, OrialHomeworkBean orialHomeworkBean) {
        ImageUtil.displayImage(orialHomeworkBean.imageUrl, coverView, R.drawable.icon_error);
        // Visibility is set in both branches because recycled rows keep their previous state. Any
        // count other than 1, including 0, shows the badge; for example, 4 gives 4张照片.
        if(orialHomeworkBean.imageCount == 1){
            numView.setVisibility(View.GONE);
        }else{
            numView.setVisibility(View.VISIBLE);
            numView.setText(orialHomeworkBean.imageCount+"张照片");
        }
        nameView.setText(orialHomeworkBean.title);
        itemView.setOnClickListener(clickListener);
        itemView.setTag(position);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int position = (int) v.getTag();
            // The cast requires the behavior's fragment to be a DetailOraiWorkListFragment; a null
            // fragment skips the click.
            DetailOraiWorkListFragment fragment = (DetailOraiWorkListFragment) behavior.getFragment();
            if (fragment != null) {
                fragment.onItemClick(v, position);
            }
        }
    };
}
