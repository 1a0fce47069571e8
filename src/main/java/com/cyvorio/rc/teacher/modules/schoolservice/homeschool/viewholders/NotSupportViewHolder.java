/*
 * Holder that finds no views and binds nothing, so the row shows its inflated layout as it is,
 * whatever bean it is given.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.view.View;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.SchooldServiceMesageListBean;

public class NotSupportViewHolder extends DetailBaseViewHolder<SchooldServiceMesageListBean> {
    @Override
    protected void initView() {

    }

    public NotSupportViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(behavior, itemView);
    }

    @Override
    protected void bindView(int position, SchooldServiceMesageListBean schooldServiceMesageListBean) {

    }
}
