/*
 * Shows an image sized to fit this layout, lays tappable marker views over regions of it, handles
 * pinch, double-tap zoom and panning, and crops a tapped region out of the full-size image.
 * BitmapLoadTask loads the image from a URL or a file path off the UI thread, removes old markers,
 * then calls showBitmap. showBitmap resizes the layout to the image's aspect ratio, sets the image
 * as background and adds one ImageView per Point. A marker tap runs clipRegion, whose background
 * task crops sourceBitmap and passes the result to the onScreenClipListener. Both gesture
 * detectors get every touch and share the zoomed and scaling flags, the pan limits and
 * currentScale, which also scales the crop.
 */
package cn.cyvorio.scanthing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;

public class ScanCheckView extends RelativeLayout {
    /**
     * Receives the cropped bitmap with the Point whose marker was tapped; it is called from
     * onPostExecute, so on the UI thread.
     */
    public interface onScreenClipListener {
        public void onScreenClip(Bitmap bitmap, Point point);
    }
    /**
     * When true, markers built by showBitmap get no click listener and the scale, scroll, fling
     * and double-tap handlers skip their work; set it before showBitmap runs, because existing
     * markers are not updated.
     */
    private boolean avoidClick;
    /**
     * Full-size image the crops are cut from; it is also the view's background.
     */
    private Bitmap sourceBitmap;
    /**
     * Result of the latest crop; the next crop recycles it before making a new one.
     */
    private Bitmap clippedBitmap;
    private float viewWidth;
    private float viewHeight;
    /**
     * Any scale at or below this value ends in resetView when a pinch or fling finishes.
     */
    private float minScale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    /**
     * Package-private so BitmapLoadTask can clear it together with removeAllViews before markers
     * are rebuilt.
     */
    HashMap<Point, View> pointViews = new HashMap<Point, View>();

    /**
     * Always this view, so every scale, pivot and translation moves the whole layout, markers
     * included.
     */
    View contentView;

    /**
     * Pinch focus saved in onScaleBegin and used by onScale for updateOffsets; onScaleEnd sets it
     * back to 0.
     */
    private float focusX = 0.0f;
    private float focusY = 0.0f;
    /**
     * Distances the content may be translated past the origin in the positive and negative
     * direction on each axis before clamping; updateOffsets grows them and resetView zeroes them.
     */
    private float xPosLimit = 0.0f;
    private float xNegLimit = 0.0f;
    private float yPosLimit = 0.0f;
    private float yNegLimit = 0.0f;
    /**
     * Fitted size in pixels computed by showBitmap; markers are placed against it.
     */
    private float scaledWidth = 0.0f;
    private float scaledHeight = 0.0f;
    /**
     * True from onScaleBegin to onScaleEnd; it makes the touch listener keep the parent from
     * taking touches and makes onScroll pan without clamping.
     */
    private boolean scaling = false;
    private boolean zoomed = false;
    private boolean zoomEnabled = true;
    /**
     * Scale factor for crops; it is read from the view only in onScroll and set back to 1 by
     * resetView, so onScale does not change it.
     */
    private float currentScale = 1.0f;

    private onScreenClipListener clipListener;

    public void setAvoidClick(boolean avoidClick) {
        this.avoidClick = avoidClick;
    }

    public ScanCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Routes every touch of this view to both detectors through touchListener; double taps reach
     * doubleTapListener through the gesture detector.
     */
    private void init() {
        contentView = this;
        scaleDetector = new ScaleGestureDetector(contentView.getContext(), scaleListener);
        gestureDetector = new GestureDetectorCompat(contentView.getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);

        setOnTouchListener(touchListener);
    }

    /**
     * Expects a non-null bitmap and points list and non-null layout params on this view; it adds
     * markers without removing old ones, so the caller clears them first, as BitmapLoadTask does.
     */
    final void showBitmap(Bitmap bitmap, List<Point> points) {
        float bitmapSourceScale = 0.0f;
        sourceBitmap = bitmap;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Before the first layout the height is 0, so the size is left alone and markers are
        // placed against whatever scaledWidth and scaledHeight already hold (0 on the first call).
        if (viewHeight != 0 && bitmap.getHeight() != 0) {
            float bitmapScale;
            if (getHeight() != 0 && bitmap.getHeight() != 0) {
                bitmapScale = (viewWidth * 1.0f) / viewHeight;
                bitmapSourceScale = (bitmap.getWidth() * 1.0f)
                        / bitmap.getHeight();
            } else {
                bitmapScale = 0.0f;
            }
            // Fit the bitmap's aspect ratio inside the view
            if (bitmapScale > bitmapSourceScale) {
                // Example: view 1080x1920 gives ratio 0.5625; a 500x1000 bitmap (0.5) is narrower,
                // so width = 0.5*1080/0.5625 = 960 and height 1920; a 2000x1000 bitmap (2.0) takes
                // the else branch, giving 1080 by 0.5625*1920/2.0 = 540.
                scaledWidth = (bitmapSourceScale * viewWidth) / bitmapScale;
                scaledHeight = viewHeight;
            } else {
                scaledWidth = viewWidth;
                scaledHeight = (bitmapScale * viewHeight) / bitmapSourceScale;
            }
            // Shrinks the layout itself to the fitted size so the background image is not
            // stretched.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = (int) scaledWidth;
            layoutParams.height = (int) scaledHeight;
            contentView.setLayoutParams(layoutParams);
        }

        contentView.setBackgroundDrawable(new BitmapDrawable(bitmap));


        // Each Point becomes a marker whose selected state and tag come from the Point; the tag is
        // how the click listener finds which Point to crop.
        for (Point point : points) {
            ImageView view = new ImageView(contentView.getContext());
            view.setImageResource(R.drawable.scaching_question_background);
            view.setSelected(point.selected);
            view.setTag(point);
            if (!avoidClick)
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clipRegion((Point) v.getTag());
                    }
                });

            // Size and margins come from the Point's methods evaluated against the fitted size, so
            // markers sit at the same relative spot as the crop, which uses the source pixel size.
            LayoutParams params = new LayoutParams(point.getWidth(scaledWidth),
                    point.getHeight(scaledHeight));
            params.leftMargin = point.getLeft(scaledWidth);
            params.topMargin = point.getTop(scaledHeight);

            addView(view, params);
            pointViews.put(point, view);
        }
    }

    /**
     * Crops in the background and reports on the UI thread; a failure leaves clippedBitmap null
     * and shows a short toast instead of calling the listener.
     */
    private void clipRegion(final Point point) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showLoadedBitmap(bitmap);
            }

            protected Bitmap loadBitmap(Void... params) {
                try {
                    // Recycling here means a bitmap handed to the listener by an earlier crop
                    // cannot be drawn after the next crop starts.
                    if (clippedBitmap != null && !clippedBitmap.isRecycled()) {
                        clippedBitmap.recycle();
                    }
                    Matrix matrix = new Matrix();
                    // With currentScale 2.0, a 100x50 source region comes out as 200x100; with the
                    // default 1.0 it keeps its pixel size.
                    matrix.postScale(currentScale, currentScale);
                    clippedBitmap = Bitmap.createBitmap(sourceBitmap, point.getLeft(sourceBitmap.getWidth()),
                            point.getTop(sourceBitmap.getHeight()),
                            point.getWidth(sourceBitmap.getWidth()),
                            point.getHeight(sourceBitmap.getHeight()), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    clippedBitmap = null;
                }
                return clippedBitmap;
            }

            protected void showLoadedBitmap(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null && clipListener != null) {
                    clipListener.onScreenClip(bitmap, point);
                } else {
                    ToastUtils.showShortToast(contentView.getContext(), "截取屏幕失败");
                }
            }
        }.execute();
    }

    public void setScreenClipListener(onScreenClipListener listener) {
        this.clipListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Once detached, sourceBitmap is recycled and nulled and the background showing it is
        // dropped, so showBitmap must run again before the image shows or any crop.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            contentView.setBackgroundDrawable(null);
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    // Recomputes the pan limits around the focus point after scaling
    private void updateOffsets(float focusX, float focusY, float width,
                               float height, float scale) {
        // Example: limits 0, width 1000, focusX 250, scale 2 gives xPosLimit = 250*2-250 = 250 and
        // xNegLimit = 750*2-750 = 750, the amounts the left and right edges pass the view bounds;
        // pinches call this every frame with the delta factor, so the limits multiply up.
        xPosLimit = ((xPosLimit + focusX) * scale) - focusX;
        yPosLimit = ((yPosLimit + focusY) * scale) - focusY;
        xNegLimit = ((xNegLimit + width - focusX) * scale) - (width - focusX);
        yNegLimit = ((yNegLimit + height - focusY) * scale)
                - (height - focusY);
    }

    /**
     * With overScroll 1 the translation is capped at limit; with -1 it is floored at -limit, e.g.
     * xNegLimit 750 and a requested -900 gives -750.
     */
    private void clampScrollX(View contentView, float scrollX, float limit,
                              int overScroll) {
        if (limit > overScroll * scrollX) {
            ViewHelper.setTranslationX(contentView, scrollX);
        } else {
            ViewHelper.setTranslationX(contentView, overScroll * limit);
        }
    }

    private void clampScrollY(View contentView, float scrollY, float limit,
                              int overScroll) {
        if (limit > overScroll * scrollY) {
            ViewHelper.setTranslationY(contentView, scrollY);
        } else {
            ViewHelper.setTranslationY(contentView, overScroll * limit);
        }
    }

    /**
     * Returns to minScale with no translation and zeroes the limits, so the next zoom computes
     * them from scratch.
     */
    private void resetView(View contentView) {
        ViewHelper.setScaleX(contentView, minScale);
        ViewHelper.setScaleY(contentView, minScale);
        ViewHelper.setTranslationX(contentView, 0.0f);
        ViewHelper.setTranslationY(contentView, 0.0f);
        xPosLimit = 0.0f;
        xNegLimit = 0.0f;
        yPosLimit = 0.0f;
        yNegLimit = 0.0f;
        zoomed = false;
        currentScale = 1.0f;
    }

    /**
     * Same rule as clampScrollX, applied once when a pinch ends.
     */
    private void clampScaleX(View contentView, float scrollX, float limit,
                             int overScroll) {
        if (limit > overScroll * scrollX) {
            ViewHelper.setTranslationX(contentView, scrollX);
        } else {
            ViewHelper.setTranslationX(contentView, overScroll * limit);
        }
    }

    private void clampScaleY(View contentView, float scrollY, float limit,
                             int overScroll) {
        if (limit > overScroll * scrollY) {
            ViewHelper.setTranslationY(contentView, scrollY);
        } else {
            ViewHelper.setTranslationY(contentView, overScroll * limit);
        }
    }

    /**
     * Both detectors always see the event and the touch is always consumed; scaling is set inside
     * the scale detector, so the parent is blocked from the event after onScaleBegin.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (scaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Handles panning and fling reset; taps are left to the marker click listeners.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent startMotionEvent,
                                MotionEvent endMotionEvent, float distanceX, float distanceY) {
            // Panning only works while zoomed; each callback adds the offset between the gesture's
            // down event and the current event to the existing translation.
            if (!avoidClick) {
                if (zoomed) {
                    if (scaling) {
                        ViewHelper.setTranslationX(contentView, ViewHelper.getTranslationX(contentView)
                                + endMotionEvent.getX()
                                - startMotionEvent.getX());
                        ViewHelper.setTranslationY(contentView, ViewHelper.getTranslationY(contentView)
                                + endMotionEvent.getY()
                                - startMotionEvent.getY());
                    } else {
                        // The side of the current translation picks which limit to clamp against.
                        if (ViewHelper.getTranslationX(contentView) > 0.0f) {
                            clampScrollX(contentView, ViewHelper
                                            .getTranslationX(contentView)
                                            + endMotionEvent.getX()
                                            - startMotionEvent.getX(), xPosLimit,
                                    1);
                        } else {
                            clampScrollX(contentView, ViewHelper
                                            .getTranslationX(contentView)
                                            + endMotionEvent.getX()
                                            - startMotionEvent.getX(), xNegLimit,
                                    -1);
                        }
                        if (ViewHelper.getTranslationY(contentView) > 0.0f) {
                            clampScrollY(contentView, ViewHelper
                                            .getTranslationY(contentView)
                                            + endMotionEvent.getY()
                                            - startMotionEvent.getY(), yPosLimit,
                                    1);
                        } else {
                            clampScrollY(contentView, ViewHelper
                                            .getTranslationY(contentView)
                                            + endMotionEvent.getY()
                                            - startMotionEvent.getY(), yNegLimit,
                                    -1);
                        }
                        // Keeps the crop scale in step with the zoom after a pan.
                        currentScale = ViewHelper.getScaleX(contentView);
                    }
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        // A fling at or below minScale clears any leftover translation and limits.
        @Override
        public boolean onFling(MotionEvent motionEventOne,
                               MotionEvent motionEventTwo, float velocityX, float velocityY) {
            if (avoidClick) {
                return true;
            } else if (ViewHelper.getScaleX(contentView) < minScale
                    || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            }
            return false;
        }
    };

    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (!avoidClick) {
                // Pivot at the tap point so zooming keeps that point under the finger.
                ViewHelper.setPivotX(contentView, motionEvent.getX());
                ViewHelper.setPivotY(contentView, motionEvent.getY());

                if (zoomed) {
                    resetView(contentView);
                } else {
                    // Limits are computed for the 2x zoom before it is applied, using the tap as
                    // focus.
                    updateOffsets(motionEvent.getX(), motionEvent.getY(), getWidth(), getHeight(), 2.0f);
                    ViewHelper.setScaleX(contentView, 2.0f);
                    ViewHelper.setScaleY(contentView, 2.0f);
                    zoomed = !zoomed;
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!avoidClick) {
                // Local value; it hides the field, so the crop scale is not changed here.
                float currentScale = ViewHelper.getScaleX(contentView);
                float deltaScale = detector.getScaleFactor();

                // Limits follow the per-frame scale factor around the saved focus, even when
                // zoomEnabled stops the scale from being applied.
                updateOffsets(focusX, focusY, getWidth(), getHeight(), deltaScale);

                if (zoomEnabled) {
                    ViewHelper.setScaleX(contentView, currentScale * deltaScale);
                    ViewHelper.setScaleY(contentView, currentScale * deltaScale);
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!avoidClick) {
                scaling = true;
                // Saved so onScale computes limits around the same focus that is used as the
                // pivot.
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();

                ViewHelper.setPivotX(contentView, detector.getFocusX());
                ViewHelper.setPivotY(contentView, detector.getFocusY());
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A pinch that ends at or below minScale snaps back to the unzoomed state.
            if (ViewHelper.getScaleX(contentView) < minScale
                    || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            } else if (zoomed) {
                resetView(contentView);
            } else {
                zoomed = true;
                if (ViewHelper.getTranslationX(contentView) > 0.0f) {
                    clampScaleX(contentView, ViewHelper.getTranslationX(contentView),
                            xPosLimit, 1);
                } else {
                    clampScaleX(contentView, ViewHelper.getTranslationX(contentView),
                            xNegLimit, -1);
                }
                if (ViewHelper.getTranslationY(contentView) > 0.0f) {
                    clampScaleY(contentView, ViewHelper.getTranslationY(contentView),
                            yPosLimit, 1);
                } else {
                    clampScaleY(contentView, ViewHelper.getTranslationY(contentView),
                            yNegLimit, -1);
                }
            }
            // Cleared after every pinch so onScroll goes back to clamped panning and the next
            // pinch records a new focus.
            scaling = false;
            focusX = 0.0f;
            focusY = 0.0f;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    /**
     * scanCheckView, url, path and points must be assigned before execute; the image comes from
     * url when it is non-empty, otherwise from path.
     */
    static class BitmapLoadTask extends AsyncTask {

        ScanCheckView scanCheckView;
        String url;
        String path;
        List points;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showLoadedBitmap((Bitmap) bitmap);
        }

        protected Bitmap loadBitmap(Void... params) {
            return TextUtils.isEmpty(url) ? BitmapFactory.decodeFile(path) : ImageFetcher.getInstance().loadBitmap(url);
        }

        protected void showLoadedBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Old markers are removed even when loading fails, so a failed load leaves only the
            // previous background.
            scanCheckView.removeAllViews();
            scanCheckView.pointViews.clear();

            // A null bitmap, from a failed decode or fetch, shows a short toast instead of calling
            // showBitmap.
            if (bitmap != null) {
                scanCheckView.showBitmap(bitmap, points);
            } else {
                ToastUtils.showShortToast(scanCheckView.contentView.getContext(), "图片加载失败");
            }
        }
    }
}
