/*
 * Clips all of an ImageView's drawing, background included, to a rectangle with corners of radius
 * 3 * Const.DP_1, then draws a light border of Const.DP_1 width along the same rounded outline.
 */
package com.cyvorio.rc.teacher.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.coretext.utils.Const;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private int radius;
    private Path path;
    private RectF rect;
    private Paint strokePaint;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * Const.DP_1;
        rect = new RectF();
        path = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Const.DP_1);
        strokePaint.setColor(0xFFE6EEF6);
    }

    @Override
    public void draw(Canvas canvas) {

        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.draw so image and background stay inside the corners; the
        // border is drawn afterwards, still clipped, so only the inner half of its stroke shows.
        canvas.clipPath(path);

        super.draw(canvas);

        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }
}
