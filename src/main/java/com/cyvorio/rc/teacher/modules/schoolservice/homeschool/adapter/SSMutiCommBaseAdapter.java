/*
 * Base ListView adapter that keeps a caller-owned list and leaves view types, layouts and holders
 * to subclasses. getView inflates a layout for the row's view type only when no recycled view is
 * given. It stores the new DetailBaseViewHolder on that view under the tag key
 * R.id.id_item_position, and otherwise reads the holder back. Either way it binds the current
 * position and item. The list is held by reference, so callers change it in place and then call
 * notifyDataSetChanged.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;

import java.util.List;

public abstract class SSMutiCommBaseAdapter<DataType> extends BaseAdapter implements SSAdapterBehavior<DataType>{
    private List<DataType> items;
    private SSLifeCircleContext context;
    public SSMutiCommBaseAdapter(SSLifeCircleContext context, List<DataType> items) {
        this.items = items;
        this.context = context;
    }
    public List<DataType> getItems() {
        return items;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailBaseViewHolder viewHolder;
        if (convertView == null) {
            int viewType = getItemViewType(position);
            int layoutId = getLayoutRes(viewType);
            convertView = LayoutInflater.from(context.getContext()).inflate(layoutId, parent, false);
            viewHolder = createViewHolder(viewType, convertView);
            convertView.setTag(R.id.id_item_position, viewHolder);
        } else {
            // ListView only passes back a view created for the same view type, so the stored
            // holder matches this row's layout.
            viewHolder = (DetailBaseViewHolder) convertView.getTag(R.id.id_item_position);
        }

        // A new listener is set on each bind. It does nothing beyond the VdsAgent call and a
        // verbose log.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.v("SchoolService", "convertView");
            }
        });
        viewHolder.bind(position, items.get(position));
        return convertView;
    }
    @Override
    public SSLifeCircleContext getLifeCircleContext() {
        return context;
    }
    protected abstract int getViewType(int position) ;
    public abstract DetailBaseViewHolder createViewHolder(int viewType, View view);
    protected abstract int getItemTypeCount();
    protected abstract int getLayoutRes(int viewType);
}
