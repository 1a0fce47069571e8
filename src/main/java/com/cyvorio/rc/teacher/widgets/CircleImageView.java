/*
 * Draws an image cropped to a circle, with a white ring whose blue arc shows progress against a
 * maximum. Measuring forces a square view one border wider than the circle on each side. The image
 * is either a bitmap loaded by URL through ImageFetcher or the view's own drawable, and each draw
 * rebuilds the paints, fills the circle through a scaled BitmapShader, then calls drawProgress for
 * the ring and the arc.
 */
package com.cyvorio.rc.teacher.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.teacher.R;

public class CircleImageView extends android.support.v7.widget.AppCompatImageView {
    private Bitmap bitmap;
    private int center;
    private int borderWidth = 10;
    private Paint fillPaint;
    private Paint strokePaint;
    private int radius;
    private Context context;
    private int progress;
    private String imageUrl;
    private int maxValue;
    private float scale;
    private float sweepAngle;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle takes half the smaller measured side and the view grows by the border on both
        // sides: a measured 200x300 gives radius 100, center 110 and a 220x220 view.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        center = radius + borderWidth;
        setMeasuredDimension(center * 2, center * 2);
    }

    /**
     * The URL is stored before loading so the callback can tell whether a newer URL has replaced
     * it.
     */
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
        ImageFetcher.getInstance().loadImage(imageUrl, null, new ImageLoaderListener() {

            @Override
            public void onProgressUpdate(String url, View view, int current, int total) {

            }

            @Override
            public void onLoadComplete(String url, Bitmap bitmap, Object tag) {
                // A load for an url set before the current one is dropped.
                if (!TextUtils.equals(url, CircleImageView.this.imageUrl)) {
                    return;
                }
                // The old bitmap is recycled only when it is a different, still-live object, so
                // receiving the same bitmap object again does not recycle the one about to be
                // drawn. postInvalidate, unlike invalidate, may be called off the UI thread.
                if (CircleImageView.this.bitmap != null && CircleImageView.this.bitmap != bitmap
                        && !CircleImageView.this.bitmap.isRecycled()){
                    CircleImageView.this.bitmap.recycle();
                    CircleImageView.this.bitmap = null;
                }
                CircleImageView.this.bitmap = bitmap;
                postInvalidate();
            }

        });
    }

    public void setprogress(int progress) {

        this.progress = progress;
        invalidate();
    }

    /**
     * Takes effect only on the next draw, since nothing is invalidated here.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // drawProgress reuses strokePaint, so it relies on these paints being created first in
        // every onDraw.
        fillPaint = new Paint();
        strokePaint = new Paint();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        Drawable drawable = getDrawable();
        if (null != bitmap) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The bitmap's shorter side is scaled to the circle's diameter: a 400x600 bitmap with
            // radius 100 gets scale 0.5 and becomes 200x300, placed from the view's top-left
            // because the matrix has no translation.
            scale = (radius * 2.0f) / (Math.min(bitmap.getHeight(), bitmap.getWidth()));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            fillPaint.setShader(bitmapShader);
            canvas.drawCircle(center, center, radius, fillPaint);

        } else if (drawable != null) {
            // A drawable set on this view must be a BitmapDrawable, or this cast fails.
            Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader bitmapShader = new BitmapShader(drawableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            scale = (radius * 2.0f) / (Math.min(drawableBitmap.getHeight(), drawableBitmap.getWidth()));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            fillPaint.setShader(bitmapShader);
            canvas.drawCircle(center, center, radius, fillPaint);
        } else {
            // With no image at all, the default ImageView drawing runs and the ring is still
            // drawn.
            super.onDraw(canvas);
        }
        drawProgress(canvas);
    }


    private void drawProgress(Canvas canvas) {

        strokePaint.setShader(null);
        strokePaint.setColor(getResources().getColor(R.color.white));
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, strokePaint);


        // The arc rectangle is the square of side 2*radius around center, so the arc lies exactly
        // over the white ring.
        RectF rectF = new RectF(borderWidth, borderWidth, radius * 2 + borderWidth, radius * 2 + borderWidth);

        strokePaint.setShader(null);
        strokePaint.setColor(getResources().getColor(R.color.blue_default));
        //设置画笔的宽度
        strokePaint.setStrokeWidth(borderWidth);
        if (progress == 0) {
            strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The sweep starts at -90 degrees, the top, and runs clockwise: progress 30 of maxValue
        // 120 gives 90 degrees. maxValue must be positive for a finite angle.
        sweepAngle = progress * 360.0f / maxValue;
        canvas.drawArc(rectF, -90, sweepAngle, false, strokePaint);
    }
}
