/*
 * Lays out every item of a DynamicBaseAdapter at once, as horizontal LinearLayout rows inside this
 * vertical one. Each item takes an equal weighted share of its row's width. bindAdapter removes
 * everything and builds fresh views on every call.
 */
package com.cyvorio.rc.teacher.widgets.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A grid that does not scroll by itself (it sits in a scrolling page): all its items, in rows of
 * the given number of columns.
 */
public class DynamicGridView extends LinearLayout {

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindAdapter(DynamicBaseAdapter<?> adapter, int columns) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // columns must be at least 1, because 0 makes the modulo throw. A new row starts every
            // columns items: 7 items in 3 columns give rows of 3, 3 and 1. The last row's single
            // item then takes the full width, because weight shares a row only among the items in
            // it.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // No convertView is passed, so the adapter always creates a new view.
            row.addView(adapter.getView(i, null, row), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
