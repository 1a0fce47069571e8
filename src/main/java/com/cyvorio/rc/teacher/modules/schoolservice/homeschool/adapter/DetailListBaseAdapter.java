/*
 * Base ListView adapter that inflates one layout for every row and wraps it in the
 * DetailBaseViewHolder a subclass makes in createViewHolder. getView binds the item at each
 * position to that holder. Subclasses supply only the layout and the holder. The page context
 * given to the constructor is what getLifeCircleContext later hands to the holders.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;

import java.util.List;

/**
 * A one-type list adapter of the home-school pages: each row is a DetailBaseViewHolder.
 */
public abstract class DetailListBaseAdapter extends BaseAdapter implements SSAdapterBehavior {

    private SSLifeCircleContext context;
    private List items;

    public DetailListBaseAdapter(SSLifeCircleContext context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reads as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailBaseViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder under the id_item_position tag and reuses it.
        if (convertView == null) {
            // Always asks for view type 0, since every row of this adapter uses the same layout.
            convertView = LayoutInflater.from(context.getContext()).inflate(getLayoutRes(0), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(R.id.id_item_position, holder);
        } else {
            holder = (DetailBaseViewHolder) convertView.getTag(R.id.id_item_position);
        }
        // Binding runs for new and recycled rows alike, so the holder must reset every view it
        // touches.
        holder.bind(position, items.get(position));
        return convertView;
    }

    @Override
    public SSLifeCircleContext getLifeCircleContext() {
        return context;
    }

    protected abstract int getLayoutRes(int viewType);

    public abstract DetailBaseViewHolder createViewHolder(View view);
}
