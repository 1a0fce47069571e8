/*
 * RecyclerView adapter for image items that uses one layout for every view type. When a row is
 * created, the base class inflates that layout and calls wrapViewHolder. wrapViewHolder builds an
 * OrialHomeworkImageViewHolder owned by this adapter.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.OrialHomeworkImageViewHolder;

import java.util.List;

public class OrialHomeworkImageAdapter extends SSRecyclerBaseAdapter {

    /**
     * The raw List and raw base type make T erase to DetailBaseViewHolder, which is the return
     * type of wrapViewHolder.
     */
    public OrialHomeworkImageAdapter(SSLifeCircleContext context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.adapter_item_oria_image;
    }

    public OrialHomeworkImageViewHolder createImageViewHolder(View view) {
        return new OrialHomeworkImageViewHolder(this, view);
    }

    @Override
    public DetailBaseViewHolder wrapViewHolder(View view) {
        return createImageViewHolder(view);

    }
}
