/*
 * Adapter on DetailListBaseAdapter that routes createViewHolder through createPopwindowViewHolder.
 * Its protected constructor passes null for both base arguments, so only this package or a
 * subclass can create one.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailPopwindowViewHolder;

public class PopwindowAdapter extends DetailListBaseAdapter {

    protected PopwindowAdapter() {
        super(null, null);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return 0;
    }

    public DetailPopwindowViewHolder createPopwindowViewHolder(View view) {
        return null;
    }

    @Override
    public DetailBaseViewHolder createViewHolder(View view) {
        return createPopwindowViewHolder(view);
    }
}
