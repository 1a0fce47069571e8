/*
 * Base row that finds its child views once in initView, which the constructor calls, and fills
 * them per item in bindView, which bind reaches. behavior is the adapter behaviour handed to every
 * row.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.SSAdapterBehavior;

/**
 * A home-school row, for a list or a recycler: it looks up its views once and binds each item.
 */
public abstract class DetailBaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected SSAdapterBehavior behavior;

    public DetailBaseViewHolder(SSAdapterBehavior behavior, View itemView) {
        super(itemView);
        this.behavior = behavior;
        // initView runs before the subclass's own field initializers, so a subclass field that has
        // an initializer would overwrite whatever initView stored in it.
        initView();
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void bind(int position, T item) {
        bindView(position, item);
    }

    protected abstract void initView();

    protected abstract void bindView(int position, T item);
}
