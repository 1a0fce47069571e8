/*
 * Draws two concentric progress rings. Each ring is drawn first as a full circle in its unfinished
 * colour, then as an arc in its finished colour whose sweep is proportional to its progress value.
 * The two setters store a fraction and request a redraw. onDraw recomputes both ring bounds from
 * the current view size on every pass.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;

/**
 * 双圈进度条
 */

public class DoubleRingProgress extends View{
    /**
     * Stroke width in pixels, fixed at 5dp by init. It also sets how far each ring path is inset
     * from the view edge.
     */
    private int mLineWidth = 0;
    /**
     * Outer ring progress as a fraction, where 1 sweeps the full 360 degrees.
     */
    private float mOutterProgress = 0;
    private float mInnerProgress = 0;
    private int mUnfinishOutterColor = 0;
    private int mUnfinishInnerColor = 0;
    private int mOutterColor = 0;
    private int mInnerColor = 0;

    private Paint mPaint;
    private RectF mRect;

    public DoubleRingProgress(Context context) {
        super(context);
        init();
    }

    public DoubleRingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubleRingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLineWidth = UIUtils.dip2px(5);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mRect = new RectF();

        mUnfinishOutterColor = getResources().getColor(R.color.color_result_ring_unfinished_outter);
        mUnfinishInnerColor = getResources().getColor(R.color.color_result_ring_unfinished_inner);
        mOutterColor = getResources().getColor(R.color.blue_default);
        mInnerColor = getResources().getColor(R.color.color_result_ring_finished_inner);
    }

    public void setOutterProgress(float progress){
        mOutterProgress = progress;
        // postInvalidate queues the redraw, so both setters may also be called off the UI thread.
        postInvalidate();
    }

    public void setInnerProgress(float progress){
        mInnerProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer path is inset by one stroke width. Because a stroke is centred on its path,
        // the 5dp stroke covers 2.5dp to 7.5dp in from each edge.
        mRect.set(mLineWidth, mLineWidth, getWidth() - mLineWidth, getHeight() - mLineWidth);

        // 未完成的外层圆
        mPaint.setColor(mUnfinishOutterColor);
        // A start angle of -90 puts the arc's start at twelve o'clock, and positive sweeps run
        // clockwise. For example, progress 0.25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(mRect, -90, 360, false, mPaint);

        // 完成的外层圆
        mPaint.setColor(mOutterColor);
        canvas.drawArc(mRect, -90, 360 * mOutterProgress, false, mPaint);

        // The inner path sits one more stroke width inward, at 10dp, so its stroke spans 7.5dp to
        // 12.5dp and just meets the outer ring.
        mRect.set(2 * mLineWidth, 2 * mLineWidth, getWidth() - 2 * mLineWidth, getHeight() - 2 * mLineWidth);

        // 未完成的内层圆
        mPaint.setColor(mUnfinishInnerColor);
        canvas.drawArc(mRect, -90, 360, false, mPaint);

        // 完成的内层圆
        mPaint.setColor(mInnerColor);
        canvas.drawArc(mRect, -90, 360 * mInnerProgress, false, mPaint);
    }
}
