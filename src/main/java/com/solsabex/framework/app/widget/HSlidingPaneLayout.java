/*
 * Decides per gesture whether a swipe belongs to the panel or to its children:
 * onInterceptTouchEvent watches moves that began near the left edge and takes over once they are
 * clearly rightward. onTouchEvent then moves the panel and reports the outcome to one listener.
 * mDownX and mDownY are shared between the two methods.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可右滑关闭的面板 <br>
 * Holds one panel (the first child). When slideable, a drag to the right that starts at the left
 * edge moves the panel along; let go past a third of the width and the panel is closed
 * (onPanelClosed), else it springs back (onPanelOpened).
 */
public class HSlidingPaneLayout extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private boolean mSlideable = true;
    private PanelSlideListener mListener;
    private int mTouchSlop;
    private int mEdgeSize;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public HSlidingPaneLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The edge zone is 24 dp in pixels, for example 48 px at density 2.
        mEdgeSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlideable || getPanel() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownX <= mEdgeSize) {
            float dx = ev.getX() - mDownX;
            // Example with slop 16 and edge 48: down at (10, 100), move to (40, 105) gives dx 30,
            // above both the slop and the 5 px vertical move, so the drag is taken.
            mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (!mSlideable || panel == null) {
            return false;
        }
        // Clamped at zero so the panel never moves left of its place.
        float offset = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claims the gesture only when it starts at the edge; otherwise its later events
                // are not delivered here.
                return mDownX <= mEdgeSize;
            case MotionEvent.ACTION_MOVE:
                panel.setTranslationX(offset);
                if (mListener != null) {
                    // The slide offset is a fraction of the width, 0 at rest.
                    mListener.onPanelSlide(panel, offset / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // For example, with width 900, letting go beyond 300 px closes the panel; a cancel
                // always springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > getWidth() / 3f) {
                    panel.setTranslationX(getWidth());
                    if (mListener != null) {
                        mListener.onPanelClosed(panel);
                    }
                } else {
                    panel.setTranslationX(0);
                    if (mListener != null) {
                        mListener.onPanelOpened(panel);
                    }
                }
                return true;
        }
        return false;
    }
}
