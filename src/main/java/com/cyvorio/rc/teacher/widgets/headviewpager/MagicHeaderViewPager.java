/*
 * Stacks three parts vertically: a header container fed by addHeaderView, a tab container built by
 * the subclass, and a ViewPager below them. The constructor calls initTabsArea last, before the
 * subclass's own fields are initialized, so implementations may use only the container passed in.
 * The pager methods pass straight through to the ViewPager.
 */
package com.cyvorio.rc.teacher.widgets.headviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.rc.teacher.R;

/**
 * Headers above a row of tabs above a pager. Subclasses build the tabs in initTabsArea.
 */
public abstract class MagicHeaderViewPager extends LinearLayout {

    private LinearLayout mHeaderLayout;
    private ViewPager mViewPager;

    public MagicHeaderViewPager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(VERTICAL);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(VERTICAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context);
        // A ViewPager needs a view id, for its state saving and for any fragment adapter that
        // places pages in it.
        mViewPager.setId(R.id.magic_header_pager);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initTabsArea(tabs);
    }

    /** Adds the tabs to the container. */
    protected abstract void initTabsArea(LinearLayout container);

    public abstract void onStickChanged(boolean stick);

    public abstract boolean isCustomTouchEnabled();

    /** The tabs stay between the headers and the pager here, so neither needs more. */
    public void setTabsArea(View tabsArea) {
    }

    public void setPagerSlidingTabStrip(View tabStrip) {
    }

    public void setoffScreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        mHeaderLayout.addView(view);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces any page listener set before, unlike addOnPageChangeListener.
        mViewPager.setOnPageChangeListener(listener);
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }
}
