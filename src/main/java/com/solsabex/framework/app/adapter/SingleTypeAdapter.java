/*
 * Holds the rows of a single-type list in a private list that each change updates before notifying
 * the list view; subclasses only supply getView. getItems hands out that internal list itself.
 */
package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一类型列表适配器 <br>
 * Subclasses write getView; the items are a copy of the list given.
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected Context context;
    private List<T> mItems;

    public SingleTypeAdapter(Context context) {
        this.mContext = context;
        this.context = context;
    }

    public void setItems(List<T> items) {
        // Null is kept as null, which getCount reports as 0 rows.
        mItems = items == null ? null : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // Appending to an adapter never given items starts an empty list first.
        if (mItems == null) {
            mItems = new ArrayList<T>();
        }
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Notifies only when an equal item was actually removed.
        if (mItems != null && mItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a removal.
        return position;
    }
}
