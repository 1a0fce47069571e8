/*
 * Shows a bitmap through a transformation matrix that one-finger drags translate and two-finger
 * pinches scale. At each gesture start, onTouchEvent copies the current matrix into mSavedMatrix.
 * On every move it rebuilds the current matrix from that snapshot plus the total offset or scale
 * factor, so steps never compound across events. onDraw then applies the matrix to the canvas.
 * Both drawing and dragging read mRawBitmap, so setImageBitmap has to be called first.
 */
package com.cyvorio.rc.teacher.widgets.scaleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleImageView extends View {
    /**
     * Gesture state. Only MODE_NONE makes onTouchEvent return false.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SCALE = 1;
    private static final int MODE_MOVE = 2;

    private int mCurrentMode = MODE_NONE;

    private Bitmap mRawBitmap;
    private Matrix mCurrentMatrix = new Matrix();
    private Matrix mSavedMatrix = new Matrix();

    /**
     * mStart is where the current drag began, mid is the pinch centre, and oldDist is the finger
     * spacing when the pinch began.
     */
    private PointF mStart = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1F;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageBitmap(Bitmap bm) {
        mRawBitmap = bm;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so second-finger down and up events match their own
        // cases.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentMode = MODE_MOVE;
                mSavedMatrix.set(mCurrentMatrix);
                mStart.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Spacing of 10px or less is ignored, which also covers the -1 from spacing, and
                // the mode stays MOVE.
                if (oldDist > 10f) {
                    mSavedMatrix.set(mCurrentMatrix);
                    midPoint(mid, event);
                    mCurrentMode = MODE_SCALE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == MODE_MOVE) {
                    float offsetX = event.getX() - mStart.x;
                    float offsetY = event.getY() - mStart.y;
                    // The translation is measured from the gesture start, not from the last event.
                    mCurrentMatrix.set(mSavedMatrix);
                    mCurrentMatrix.postTranslate(offsetX, offsetY);

                    float currentScaleX = 1;
                    float currentTranX = 0;
                    float currentTranY = 0;
                    if (mCurrentMatrix != null) {
                        float[] values = new float[9];
                        mCurrentMatrix.getValues(values);
                        // X scale is used for both axes because postScale here is always uniform.
                        currentScaleX = values[Matrix.MSCALE_X];
                        currentTranX = values[Matrix.MTRANS_X];
                        currentTranY = values[Matrix.MTRANS_Y];
                    }

                    int currentWidth = (int) (mRawBitmap.getWidth() * currentScaleX);
                    int currentHeight = (int) (mRawBitmap.getHeight() * currentScaleX);

                    // This keeps the right edge from moving inside the view. For example, with a
                    // view width of 500, currentWidth 800 and tranX -400, -400 is less than -300,
                    // so the image shifts by +100. The values were read before any shift.
                    if (currentTranX < -(currentWidth - getWidth())) {
                        mCurrentMatrix.postTranslate(-(currentWidth + currentTranX - getWidth()), 0);
                    }

                    // A positive offset would leave a gap on the left, so the image is pulled back
                    // to 0.
                    if (currentTranX > 0) {
                        mCurrentMatrix.postTranslate(-currentTranX, 0);
                    }

                    if (currentTranY < -(currentHeight - getHeight())) {
                        mCurrentMatrix.postTranslate(0, -(currentHeight + currentTranY - getHeight()));
                    }

                    if (currentTranY > 0) {
                        mCurrentMatrix.postTranslate(0, -currentTranY);
                    }
                    // The clamped pan is kept only while the scaled image is larger than the view
                    // on both axes. Otherwise both matrices reset, which drops any zoom as well.
                    if (currentWidth > getWidth() && currentHeight > getHeight()) {

                    } else {
                        mCurrentMatrix.reset();
                        mSavedMatrix.reset();
                    }
                } else if (mCurrentMode == MODE_SCALE) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // The scale is relative to the spacing at pinch start. For example,
                        // fingers going from 100px to 150px apart give 1.5, applied about the
                        // starting midpoint.
                        float scale = (newDist / oldDist);
                        mCurrentMatrix.set(mSavedMatrix);
                        mCurrentMatrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mCurrentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mCurrentMode = MODE_MOVE;
                // The drag goes on from the pinched matrix and from the finger still down.
                mSavedMatrix.set(mCurrentMatrix);
                // Picks the finger that stays down: index 1 when the lifted pointer is index 0,
                // otherwise index 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mStart.set(event.getX(index), event.getY(index));
                break;
        }


        // Returning true while a gesture is active keeps later events of that gesture coming to
        // this view.
        return MODE_NONE != mCurrentMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(mCurrentMatrix);
        // The bitmap is centred in view coordinates, using integer division, before the
        // concatenated matrix applies.
        canvas.drawBitmap(mRawBitmap, (getWidth() - mRawBitmap.getWidth()) / 2,
                (getHeight() - mRawBitmap.getHeight()) / 2, null);
        super.onDraw(canvas);
    }

    private float spacing(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            // -1 marks a single pointer, and both callers treat it as below their 10px threshold.
            return -1;
        } else {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Only the first two pointers are used.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
