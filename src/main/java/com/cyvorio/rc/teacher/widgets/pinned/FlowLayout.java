/*
 * A horizontal LinearLayout that holds at most one left view, always first, and one right view,
 * added at the end. Setting either again removes the view it replaces.
 */
package com.cyvorio.rc.teacher.widgets.pinned;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 左右两个控件一行排开：左侧控件在前，右侧控件紧随其后
 */
public class FlowLayout extends LinearLayout {

    private View mLeftView;
    private View mRightView;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLeftView(View view) {
        if (mLeftView != null) {
            removeView(mLeftView);
        }
        mLeftView = view;
        // Index 0 keeps the left view first, even when the right view was set earlier.
        addView(view, 0);
    }

    public void setRightView(View view) {
        if (mRightView != null) {
            removeView(mRightView);
        }
        mRightView = view;
        // Goes after every child present at this moment, including children from the layout file.
        addView(view);
    }
}
