/*
 * Turns a list of data into item views for DynamicGridView. getCount reports the list size, and
 * getView hands the item at a position to the subclass's getItemView.
 */
package com.cyvorio.rc.teacher.widgets.dynamicview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes the item views that a DynamicGridView lays out.
 */
public abstract class DynamicBaseAdapter<T> {

    protected LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0, so DynamicGridView's loop never calls getView.
     */
    private List<T> datas;

    public DynamicBaseAdapter(Context context, List<T> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, datas.get(position), convertView, parent);
    }

    public abstract View getItemView(int position, T data, View convertView, ViewGroup parent);
}
