/*
 * Serves pager pages from the fragment list given to setFragments. That list is kept by reference,
 * so later changes to it change the pages that getItem and getCount report.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a pager, one fragment each.
 */
public class ItemAdapter extends FragmentPagerAdapter {

    private List<BaseUIFragment> mFragments = new ArrayList<BaseUIFragment>();

    public ItemAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list makes getCount throw. PagerAdapter's default getItemPosition keeps pages already
     * created, so a new list does not replace those pages.
     */
    public void setFragments(List<BaseUIFragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
