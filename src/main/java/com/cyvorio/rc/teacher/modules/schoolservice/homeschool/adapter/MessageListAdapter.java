/*
 * Adapts home-school message beans to a ListView with five view types taken from each bean's type
 * field. Types 1, 2 and 3 get their own layout and holder. Type 4 has its own layout but a
 * NotSupportViewHolder. Type 0, or any value outside 0 to 4, gets the default layout with a
 * NotSupportViewHolder. For example, a bean of type 7 maps to view type 0, adapter_item_ss_default
 * and a NotSupportViewHolder.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.SchooldServiceMesageListBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.NotSupportViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.NotificationViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.OriworkViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.ResearchViewHolder;

import java.util.List;

public class MessageListAdapter extends SSMutiCommBaseAdapter<SchooldServiceMesageListBean> {
    public MessageListAdapter(SSLifeCircleContext context, List<SchooldServiceMesageListBean> items) {
        super(context, items);
    }
    @Override
    protected int getViewType(int position) {
        // ListView requires the view type to be below getViewTypeCount, so a type outside 0 to 4
        // takes type 0, whose layout and holder are the fallback.
        int type = getItems().get(position).type;
        return type >= 0 && type < 5 ? type : 0;
    }
    @Override
    protected int getItemTypeCount() {
        // Must stay equal to the number of view types getViewType can return, here 0 to 4, or
        // ListView rejects a type.
        return 5;
    }
    @Override
    protected int getLayoutRes(int viewType) {
        // Each view type has to be handled consistently here and in createViewHolder, since both
        // receive the same value.
        if (viewType ==1) {
            return R.layout.adapter_item_ss_orlwork;
        } else if (viewType == 2) {
            return R.layout.adapter_item_ss_research;
        } else if (viewType == 3) {
            return R.layout.adapter_item_ss_notification;
        } else if (viewType == 4) {
            return R.layout.adapter_item_ss_discuss;
        }
        return R.layout.adapter_item_ss_default;
    }
    @Override
    public DetailBaseViewHolder createViewHolder(int viewType, View view) {
        if (viewType == 1) {
            return new OriworkViewHolder(this, view);
        } else if (viewType == 2) {
            return new ResearchViewHolder(this, view);
        } else if (viewType == 3) {
            return new NotificationViewHolder(this, view);
        } else if (viewType == 4) {
            return new NotSupportViewHolder(this, view);
        }
        // Reached for view type 0, which covers every out-of-range bean type.
        return new NotSupportViewHolder(this, view);  //要给个默认
    }
}
