/*
 * Builds one TextView tab per ViewPager page, titled from the adapter, in a horizontal
 * LinearLayout, and keeps their selected state in step with the pager. setViewPager needs a pager
 * whose adapter is already set. It registers a page listener that marks the current tab and
 * forwards every event to an optional listener, then rebuilds the tabs. Tapping a tab moves the
 * pager, and a tap on the page already showing is first reported to the reselect listener.
 */
package com.cyvorio.rc.teacher.widgets.indicator.indicatorscroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

/**
 * A scrollable row of tabs, one per page of a ViewPager (its page titles). The current tab is
 * selected; a tap selects its page, a tap on the current one is reported as a reselect.
 */
public class TabPageIndicatorScroll extends HorizontalScrollView {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Can be set before or after setViewPager, but events reach it only through the listener that
     * setViewPager adds.
     */
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;

    public TabPageIndicatorScroll(Context context) {
        this(context, null);
    }

    public TabPageIndicatorScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Added rather than set, so each setViewPager call adds one more listener; binding the
        // same pager twice forwards every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built once, from the adapter's count at this moment; pages added later get no
        // tab until setViewPager runs again.
        mTabLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.tab_indicator_padding);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A colour state list lets the text colour follow the selected flag that
            // setCurrentItem sets.
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked before moving the pager. Setting the page that is already current
                    // does not fire onPageSelected, so the tabs keep their state.
                    if (mViewPager.getCurrentItem() == index && mTabReselectedListener != null) {
                        mTabReselectedListener.onTabReselected(index);
                    }
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the tab for the pager's current page, since onPageSelected fires only on later
        // changes.
        setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * Selects only the tab at item; an item outside the tab range leaves none selected.
     */
    private void setCurrentItem(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
