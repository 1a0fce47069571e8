/*
 * Pager adapter for the teaching-resource tabs. The page count and the titles come from the string
 * array teach_resource_tabs, and each page is a WebFragment loading the URL that OnlineServices
 * gives for its position.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.teachresource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.main.WebFragment;

/**
 * The teaching-resource pages: 0 recommended, 1 materials, 2 courseware; each a web page.
 */
public class TeachResouceMainFragmentAdapter extends FragmentPagerAdapter {

    private final TeachResouceMainFragment mParent;
    private final String[] mTitles;

    public TeachResouceMainFragmentAdapter(FragmentManager fm, TeachResouceMainFragment parent) {
        super(fm);
        mParent = parent;
        // Read once, so the tab count stays fixed for the life of this adapter.
        mTitles = parent.getResources().getStringArray(R.array.teach_resource_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString(WebFragment.WEBURL, OnlineServices.getTeachResourceUrl(position));
        args.putBoolean(WebFragment.SLIDABLE, false);
        WebFragment page = BaseUIFragment.newFragment(mParent.getActivity(), WebFragment.class, args);
        page.setAnimationType(AnimType.ANIM_NONE);
        page.setParent(mParent.getActivity(), mParent);
        return page;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
