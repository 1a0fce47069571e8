/*
 * Arranges children in rows of four, sizing each one from its own content. A 12-pixel gap
 * separates columns and an 8-pixel gap separates rows.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoBreakLayout extends ViewGroup {


    public AutoBreakLayout(Context context) {
        super(context);
    }

    public AutoBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A spec of 0 means UNSPECIFIED, so each child picks its natural size. The group's own
            // size comes from super.onMeasure, not from its children.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Each position uses only this child's size, so the grid lines up only when all
                // children are the same size.
                int childHeight = child.getMeasuredHeight();
                int childWidth = child.getMeasuredWidth();
                // For example, with 100×40 children, i=5 is column 1, row 1, giving left 112, top
                // 48, right 212 and bottom 88.
                if (i % 4 == 0) {
                    //本行起始View的left和top，和右下角的right和bottom
                    child.layout(i % 4 * childWidth,
                            (childHeight + 8) * (i / 4),
                            childWidth + i % 4 * childWidth,
                            childHeight + (childHeight + 8) * (i / 4));
                } else {
                    child.layout((childWidth + 12) * (i % 4),
                            (childHeight + 8) * (i / 4),
                            childWidth + (childWidth + 12) * (i % 4),
                            childHeight + (childHeight + 8) * (i / 4));
                }
            }
        }
    }
}
