/*
 * Adds a centred text footer to a ListView and watches scrolling. When the footer is shown, data
 * rows exist and the last data row is in view, it calls the listener once per data row count.
 * setLoadingFootVisible shows or hides the footer and clears the remembered count. setLoadStatus
 * only switches the footer text between loading and end.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

/**
 * A list that, while its footer shows (there is more to load), tells its listener when its last row
 * comes into view (once until the footer is set again); the footer says whether more is loading.
 */
public class LoadMoreListView extends ListView {

    private OnLastItemVisibleListener mListener;
    private TextView mFooter;
    /**
     * Data row count at the last notification, and -1 when there was none yet. Repeated onScroll
     * calls at the same count stay silent until the count changes or the footer is set again.
     */
    private int mNotifiedCount = -1;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, 24, 0, 24);
        mFooter.setText(R.string.load_more_loading);
        // Added as not selectable, so a tap on the footer is not an item click.
        addFooterView(mFooter, null, false);
        setLoadingFootVisible(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts data rows only. For example, an adapter count of 21 with one footer and
                // no header gives 20; with no adapter yet the count is 0 and nothing fires.
                int count = getAdapter() == null ? 0 : getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount();
                // The check passes once the visible range reaches the footer's slot. For example,
                // with 21 items in total and one footer, a first visible item of 15 plus 6 visible
                // gives 21, which is at least 20.
                if (mListener != null && count > 0 && mFooter.getVisibility() == VISIBLE
                        && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()
                        && count != mNotifiedCount) {
                    mNotifiedCount = count;
                    mListener.onLastItemVisible();
                }
            }
        });
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mListener = listener;
    }

    /** true: more is being loaded; false: there is no more. */
    public void setLoadStatus(boolean loading) {
        mFooter.setText(loading ? R.string.load_more_loading : R.string.load_more_end);
    }

    public void setLoadingFootVisible(boolean visible) {
        // Cleared so that the next time the last row is seen the listener fires again, even when
        // the row count has not changed.
        mNotifiedCount = -1;
        mFooter.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
