/*
 * Draws a thin horizontal segmented bar, with one marker icon above it and one below. values holds
 * cumulative thresholds: segment i runs from the previous value (or 0) to values[i], and the last
 * value maps to the full chartWidth. pointValues[0] places the upper marker and pointValues[1] the
 * lower one on the same scale, each tinted with the color of the segment it falls in.
 * onSizeChanged sets chartWidth and textY, which every draw step reads.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;

import java.util.ArrayList;

/**
 * 进度对比视图
 *
 */
public class ProcessComparisonView extends View {
    // 柱状图颜色
    int[] barColors = {0xFFFF706F, 0xFFFFB800, 0xFF7ED321, 0xFF17ABF2};

    // 文本类
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint barPaint;

    /**
     * Static and computed once. It serves both as the floor for an exact height and as the height
     * for every other mode.
     */
    private static final int minHeight = UIUtils.dip2px(70);
    private static final int defaultHeight = minHeight;

    // 默认底部文本向下边距
    private int bottomMargin;
    // 柱状图高度
    private int gap;
    private int halfGap;
    private int leftPadding;
    private int rightPadding;
    private int textY;
    private int chartWidth;
    private int cursorX;

    private Rect textBounds;

    private Path barPath;
    private RectF barRect;
    float[] firstRadii; // 第一个柱圆角
    float[] zeroRadii; // 中间柱无圆角
    float[] lastRadii; // 最后一个柱圆角

    // 你我标志
    PorterDuffXfermode xfermode;
    private Bitmap youBitmap;
    private Bitmap localBitmap;

    // 条形图项目名称列表
    ArrayList<String> labels = new ArrayList<>();
    // 条形图项目比率列表
    ArrayList<Integer> values = new ArrayList<>();
    // 你我两个点名称列表
    ArrayList<String> pointNames = new ArrayList<>();
    // 你我两个点比率列表
    ArrayList<Integer> pointValues = new ArrayList<>();

    public ProcessComparisonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ProcessComparisonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(UIUtils.dip2px(12));
        labelPaint.setColor(0xFF333333);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(UIUtils.dip2px(10));
        valuePaint.setColor(0xFF999999);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        gap = UIUtils.dip2px(5);
        halfGap = gap / 2;

        youBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_you);
        localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_local);
        // DST_IN keeps the already drawn color only where the bitmap has alpha, so each icon's
        // shape is filled with a segment color.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        barPath = new Path();
        barRect = new RectF();
        textBounds = new Rect();

        bottomMargin = UIUtils.dip2px(35);
        leftPadding = UIUtils.dip2px(10);
        rightPadding = UIUtils.dip2px(10);

        // addRoundRect reads pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. The first bar rounds its left corners and the last its right, each with radius
        // halfGap, which is half the bar height.
        firstRadii = new float[]{halfGap, halfGap, 0, 0, 0, 0, halfGap, halfGap};
        zeroRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        lastRadii = new float[]{0, 0, halfGap, halfGap, halfGap, halfGap, 0, 0};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a width of 320 px and paddings of 10dp each, the bars span width minus 20dp. textY
        // is a baseline 12dp below the bar's bottom line.
        chartWidth = getWidth() - leftPadding - rightPadding;
        textY = getHeight() - bottomMargin + UIUtils.dip2px(12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int wSize;
        int hSize;

        // A non-exact width falls back to 300 raw pixels. For height, an exact 50dp becomes 70dp,
        // and AT_MOST or UNSPECIFIED also yields 70dp.
        if (wMode == MeasureSpec.EXACTLY) {
            wSize = width;
        } else {
            wSize = 300;
        }

        if (hMode == MeasureSpec.EXACTLY) {
            if (height < minHeight) {
                hSize = minHeight;
            } else {
                hSize = height;
            }
        } else {
            hSize = defaultHeight;
        }

        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bars are drawn first so the markers paint over them.
        drawBars(canvas);
        drawLocalMarker(canvas);
        drawYouMarker(canvas);
    }

    /**
     * 绘制本地点
     *
     * @param canvas
     */
    private void drawLocalMarker(Canvas canvas) {
        // Both markers need at least two names, and they read pointValues[1] and the last entry of
        // values.
        if (labels.size() < 2 || pointNames.size() < 2) return;

        // The multiplication runs before the integer division to keep precision. For example, with
        // chartWidth 300, point 60 and a last value of 100, the icon is centered at leftPadding +
        // 180.
        int localStart = leftPadding + chartWidth * pointValues.get(1) / values.get(values.size() -1) - localBitmap.getWidth() / 2;
        // The lower marker hangs from the bar's bottom line.
        int localTop = getHeight() - bottomMargin;
        int localEnd = localStart + localBitmap.getWidth();
        int localBottom = localTop + localBitmap.getHeight();

        // 给点设置颜色
        int saveLayerCount = canvas.saveLayer(localStart, localTop, localEnd, localBottom, null, Canvas.ALL_SAVE_FLAG);

        // 画在值在哪个区间
        int colorIndex = 0;
        // With values [25, 50, 75, 100] and point 60, the first threshold not below 60 is at i=2,
        // which gives the third color. A point above every threshold keeps index 0.
        for (int i = 0; i < values.size(); i++) {
            int end = values.get(i);
            if (pointValues.get(1) <= end) {
                colorIndex = i;
                break;
            }
        }

        canvas.drawColor(barColors[colorIndex % barColors.length]);
        barPaint.setXfermode(xfermode);
        canvas.drawBitmap(localBitmap, localStart, localTop, barPaint);
        barPaint.setXfermode(null);
        canvas.restoreToCount(saveLayerCount);

        String localPointName = pointNames.get(1);
        labelPaint.getTextBounds(localPointName, 0, localPointName.length(), textBounds);
        int nameX = (localStart + localEnd) / 2;
        // The name is centered on the icon. Near the left edge it is moved to start at
        // leftPadding, and near the right edge it is moved to end at the view edge.
        if (nameX < textBounds.width() / 2) {
            nameX = leftPadding + textBounds.width() / 2;
        } else if (getWidth() - nameX < textBounds.width() / 2) {
            nameX = getWidth() - textBounds.width() / 2;
        }
        // The baseline sits 5dp plus the text height below the icon, so the text starts about 5dp
        // under it.
        canvas.drawText(localPointName, nameX, localBottom + UIUtils.dip2px(5) + textBounds.height(), labelPaint);

    }

    /**
     * 绘制你我点
     *
     * @param canvas
     */
    private void drawYouMarker(Canvas canvas) {
        if (labels.size() < 2 || pointNames.size() < 2) return;

        int richStart =leftPadding + chartWidth * pointValues.get(0) / values.get(values.size() -1) - youBitmap.getWidth() / 2;
        // The upper icon's bottom lands on the bar's top edge, which is gap above the bottom line.
        int richTop = getHeight() - bottomMargin - gap - youBitmap.getHeight();
        int richEnd = richStart + youBitmap.getWidth();
        int richBottom = richTop + youBitmap.getHeight();

        // 给点设置颜色
        int saveLayerCount = canvas.saveLayer(richStart, richTop, richEnd, richBottom, null, Canvas.ALL_SAVE_FLAG);

        // 画在值在哪个区间
        int colorIndex = 0;
        for (int i = 0; i < values.size(); i++) {
            int end = values.get(i);
            if (pointValues.get(0) <= end) {
                colorIndex = i;
                break;
            }
        }

        canvas.drawColor(barColors[colorIndex % barColors.length]);
        barPaint.setXfermode(xfermode);
        canvas.drawBitmap(youBitmap, richStart, richTop, barPaint);
        barPaint.setXfermode(null);
        canvas.restoreToCount(saveLayerCount);

        String richPointName = pointNames.get(0);
        labelPaint.getTextBounds(richPointName, 0, richPointName.length(), textBounds);
        int nameX = (richStart + richEnd) / 2;
        if (nameX < textBounds.width() / 2) {
            nameX = leftPadding + textBounds.width() / 2;
        } else if (getWidth() - nameX < textBounds.width() / 2) {
            nameX = getWidth() - textBounds.width() / 2;
        }
        // The name's baseline is 5dp above the icon.
        canvas.drawText(richPointName, nameX, richTop - UIUtils.dip2px(5), labelPaint);
    }

    /**
     * 绘制柱状图
     */
    private void drawBars(Canvas canvas) {
        // Nothing is drawn until labels has entries. values needs at least as many entries as
        // labels.
        if (labels.isEmpty()) return;
        // 初始化游标位置
        cursorX = leftPadding;

        // 绘制0
        canvas.drawText("" + "0", leftPadding, textY, valuePaint);

        for (int i = 0; i < labels.size(); i++) {
            float[] radii = null;

            if (i == 0) {
                // With a single label, i is 0 and takes firstRadii, so only the left end is
                // rounded.
                radii = firstRadii;
            } else if (i == labels.size() -1) {
                radii = lastRadii;
            } else {
                radii = zeroRadii;
            }

            // 根据当前柱状图点大小比率算出实际距离
            float distance = chartWidth * 1.0f * (values.get(i) - (i == 0 ? 0 : values.get(i - 1)) )/ values.get(values.size() - 1);
            // 高度为gap的值,并且贴齐水平线
            barPath.reset();
            barRect.left = cursorX;
            // The bar is gap (5dp) tall and rests on the line bottomMargin above the view's
            // bottom.
            barRect.top = getHeight() - bottomMargin - gap;
            barRect.right = cursorX + distance;
            barRect.bottom = getHeight() - bottomMargin;
            barPath.addRoundRect(barRect, radii, Path.Direction.CW);
            barPaint.setColor(barColors[i % barColors.length]);
            canvas.drawPath(barPath, barPaint);

            // 游标定位到下一个间隙
            cursorX += distance;

            // 绘制标签
            canvas.drawText("" + labels.get(i), cursorX - distance / 2, getHeight() - bottomMargin - gap - UIUtils.dip2px(2), valuePaint);

            // 纯色块标签
            canvas.drawText("" + values.get(i), cursorX, textY, valuePaint);
        }
    }

}
