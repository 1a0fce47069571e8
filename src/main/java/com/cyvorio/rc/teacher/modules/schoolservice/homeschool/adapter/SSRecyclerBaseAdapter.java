/*
 * Base RecyclerView adapter that holds a caller-owned item list and the SSLifeCircleContext used
 * for inflation. onCreateViewHolder inflates the subclass's layout for the view type and passes
 * the view to wrapViewHolder. onBindViewHolder casts the holder to T and binds the item at that
 * position.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;

import java.util.List;

public abstract class SSRecyclerBaseAdapter<T extends DetailBaseViewHolder<DataType>,DataType> extends RecyclerView.Adapter implements SSAdapterBehavior<DataType>{
    private List<DataType> items;
    private SSLifeCircleContext context;
    public SSRecyclerBaseAdapter(SSLifeCircleContext context,List<DataType> items) {
        this.items = items;
        this.context = context;
    }
    public T inflateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = getLayoutRes(viewType);
        View convertView = LayoutInflater.from(context.getContext()).inflate(layoutRes, parent, false);
        return wrapViewHolder(convertView);
    }
    public abstract T wrapViewHolder(View convertView);
    public void bindItem(T holder, int position) {
        holder.bind(position, items.get(position));
    }
    protected abstract int getLayoutRes(int viewType);
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder this adapter creates comes from
        // wrapViewHolder.
        bindItem((T)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }
    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public SSLifeCircleContext getLifeCircleContext() {
        return context;
    }
}
