/*
 * RecyclerView adapter for audio items that uses one layout for every view type. When a row is
 * created, the base class inflates that layout and calls wrapViewHolder. wrapViewHolder builds an
 * OrialHomeworkAudioViewHolder owned by this adapter.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.OrialHomeworkAudioViewHolder;

import java.util.List;

public class OrialHomeworkAudioAdapter extends SSRecyclerBaseAdapter {

    /**
     * The raw List and raw base type make T erase to DetailBaseViewHolder, which is the return
     * type of wrapViewHolder.
     */
    public OrialHomeworkAudioAdapter(SSLifeCircleContext context, List items) {
        super(context, items);
    }
    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.adapter_item_oria_audio;
    }
    public OrialHomeworkAudioViewHolder createAudioViewHolder(View view) {
        return new OrialHomeworkAudioViewHolder(this, view);
    }
    @Override
    public DetailBaseViewHolder wrapViewHolder(View view) {
        return createAudioViewHolder(view);
    }
}
