/*
 * Draws classes as centered TextViews in a RecyclerView. Selection lives in each ClassItem's
 * isSelected flag, not in the adapter, so taps change the items of the list given to setItems and
 * getSelectedClasses reads them back. A tap flips the flag, redraws every row and then calls
 * onClassClick. That call takes no arguments, so the listener asks getSelectedClasses for the
 * current state.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级: a row of class names; a tap selects or unselects the class and tells the listener.
 */
public class ChClassAdapter extends RecyclerView.Adapter<ChClassAdapter.ClassHolder> {

    public interface OnClickClassListener {
        void onClassClick();
    }

    private Context mContext;
    private List<ClassItem> mItems = new ArrayList<ClassItem>();
    private OnClickClassListener mListener;

    public ChClassAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<ClassItem> items) {
        // Null becomes an empty list, so getItemCount and getSelectedClasses never see null; any
        // other list is kept by reference, so the caller and this adapter share the same items and
        // flags.
        mItems = items == null ? new ArrayList<ClassItem>() : items;
        notifyDataSetChanged();
    }

    public void setOnClickClassListener(OnClickClassListener listener) {
        mListener = listener;
    }

    /** The selected classes in list order. */
    public List<ClassItem> getSelectedClasses() {
        List<ClassItem> selected = new ArrayList<ClassItem>();
        for (ClassItem item : mItems) {
            if (item.isSelected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at a density of 2.0 this gives 24 px on the sides and 12 px
        // above and below.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return new ClassHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
        final ClassItem item = mItems.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.className);
        view.setSelected(item.isSelected);
        // ARGB colors: white text on blue when selected, dark grey on light grey otherwise; both
        // are set on every bind because holders are recycled.
        view.setTextColor(item.isSelected ? 0xffffffff : 0xff333333);
        view.setBackgroundColor(item.isSelected ? 0xff01affe : 0xffeeeeee);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the captured item and redraws all rows although only one
                // changed; the listener runs afterwards, so getSelectedClasses already includes
                // this tap.
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClassClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ClassHolder extends RecyclerView.ViewHolder {
        ClassHolder(View itemView) {
            super(itemView);
        }
    }
}
