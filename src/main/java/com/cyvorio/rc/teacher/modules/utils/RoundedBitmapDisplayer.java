/*
 * An image-loader listener that draws each arriving bitmap into a new bitmap cut to a rounded
 * rectangle, optionally outlined, and sets the result on the ImageView given at construction.
 * roundBitmap does the drawing and can also be called on its own. The listener only stores the
 * radii and border settings and passes them through.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;

/**
 * Shows a loaded bitmap in its view with rounded corners (and a border when its width is set).
 */
public class RoundedBitmapDisplayer implements ImageLoaderListener {

    private ImageView mView;
    private int mRadiusX;
    private int mRadiusY;
    private int mStrokeWidth;
    private int mStrokeColor;

    public RoundedBitmapDisplayer(ImageView view, int radius) {
        // Uses equal corner radii and a stroke width of 0, so no border is drawn.
        this(view, radius, radius, 0, 0);
    }

    public RoundedBitmapDisplayer(ImageView view, int radiusX, int radiusY, int strokeWidth, int strokeColor) {
        mView = view;
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        mStrokeWidth = strokeWidth;
        mStrokeColor = strokeColor;
    }

    @Override
    public void onProgressUpdate(String url, View view, int current, int total) {
    }

    @Override
    public void onLoadComplete(String url, Bitmap bitmap, Object tag) {
        if (bitmap != null) {
            // The result goes to the stored view, not to the view or tag the loader passes; a null
            // bitmap leaves the view unchanged.
            mView.setImageBitmap(roundBitmap(bitmap, mRadiusX, mRadiusY, mStrokeWidth, mStrokeColor));
        }
    }

    public static Bitmap roundBitmap(Bitmap source, float radiusX, float radiusY, int strokeWidth, int strokeColor) {
        // A new ARGB_8888 bitmap of the source's size keeps the cut-off corners transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the rounded rect with the source's own pixels; since the rect matches
        // the source size, CLAMP only touches the edge.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        if (strokeWidth > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(strokeColor);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bitmap: a width of 4 insets 2 px and puts the stroke's outer edge on the bitmap
            // edge.
            rect.inset(strokeWidth / 2f, strokeWidth / 2f);
            canvas.drawRoundRect(rect, radiusX, radiusY, stroke);
        }
        return output;
    }
}
