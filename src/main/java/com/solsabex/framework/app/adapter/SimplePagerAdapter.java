/*
 * Backs a pager with a fixed list of ready-made fragments: getItem hands out the instance at a
 * position and getCount the list size. setItems keeps the caller's list itself rather than copying
 * it.
 */
package com.solsabex.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定页面的Fragment适配器 <br>
 */
public class SimplePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mItems = new ArrayList<T>();

    public SimplePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list, so getCount returns 0.
        mItems = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
