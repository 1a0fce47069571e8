/*
 * Draws text tags as boxes on a single View, flowing left to right and wrapping into new rows.
 * setTags builds one TagItem per non-empty string with this view's spacing and shared paints.
 * layoutTags gives each item a rectangle and returns the total height, which onMeasure and
 * isHeightChanged use. layoutTags keeps its running position in the cursor fields and expects them
 * at zero, so each caller runs resetCursor right after it.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.R;

import java.util.ArrayList;
import java.util.Iterator;

public class TagGroupView extends View {

    private ArrayList tags = new ArrayList();

    private TextPaint textPaint;

    private Paint fillPaint;

    private Paint strokePaint;

    private float tagPaddingH;

    private float rowSpacing;

    private float itemMarginH;

    private float itemMarginV;

    private float tagPaddingV;

    private float tagCornerRadius;

    private int textColor;

    private float textSize;

    private int fillColor;

    private int strokeColor;

    private float strokeWidth;

    private float tagGap;

    private float tagMinWidth;
    private float tagMinHeight;
    private Paint.FontMetrics fontMetrics;
    /**
     * Cursor state for layoutTags: the position and size of the previous tag, the current slot and
     * the top of the last row.
     */
    private float prevWidth;
    private float lastRowY;
    private float prevX;
    private float itemHeight;
    private float itemWidth;
    private float curY;
    private float curX;
    private RectF tempRect;

    public TagGroupView(Context context) {
        // With no attributes the sizes and paints take their defaults.
        this(context, null);
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(attrs);
    }

    public TagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by position 0 to 13 in the TagGroupView styleable, so these indices
        // must follow that declaration's order. Defaults pass through UIUtils.dip2px, except
        // strokeWidth, whose default of 2 is used as raw pixels.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagGroupView);
        tagPaddingH = ta.getDimension(0, UIUtils.dip2px(10));
        rowSpacing = ta.getDimension(1, UIUtils.dip2px(20));
        itemMarginH = ta.getDimension(2, UIUtils.dip2px(6));
        itemMarginV = ta.getDimension(3, UIUtils.dip2px(6));
        tagPaddingV = ta.getDimension(4, UIUtils.dip2px(5));
        tagCornerRadius = ta.getDimension(5, UIUtils.dip2px(5));
        textColor = ta.getColor(6, 0xFF333333);
        textSize = ta.getDimension(7, UIUtils.dip2px(20));
        fillColor = ta.getColor(8, 0xFFFFFFFF);
        strokeColor = ta.getColor(9, 0xFFDFE3E6);
        strokeWidth = ta.getDimension(10, 2);
        tagGap = ta.getDimension(11, UIUtils.dip2px(5));

        tagMinWidth = ta.getDimension(12, UIUtils.dip2px(32));
        tagMinHeight = ta.getDimension(13, UIUtils.dip2px(40));
        ta.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        fontMetrics = textPaint.getFontMetrics();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Wrapping in layoutTags() uses the width being measured, not the previous pass's.
        int contentHeight = layoutTags(contentWidth);

        resetCursor();
        // With no tags, lastRowY and itemHeight stay at their reset values, so the height is 0 and
        // the default measurement is used. Otherwise the full spec width is taken whatever the
        // measure mode.
        if (contentHeight > 0) {
            setMeasuredDimension(contentWidth, contentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void resetCursor() {
        curX = 0;
        curY = 0;
        itemWidth = 0;
        itemHeight = 0;
        prevX = 0;
        lastRowY = 0;
        prevWidth = 0;
    }

    public void setTags(String[] tagsSources) {
        // A null or empty array leaves the current tags untouched, and empty strings inside the
        // array are skipped.
        if (tagsSources == null || tagsSources.length == 0 ) {
            return;
        }
        tags = new ArrayList();
        for (String data : tagsSources) {
            if (TextUtils.isEmpty(data)) {
                continue;
            }
            TagItem tag = new TagItem(data);
            tag.maxWidth = tagMinWidth;
            tag.maxHeight = tagMinHeight;
            tag.marginH = itemMarginH;
            tag.marginV = itemMarginV;
            tag.paddingV = tagPaddingV;
            tag.cornerRadius = tagCornerRadius;
            tag.gap = tagGap;
            tag.strokeWidth = strokeWidth;

            tag.initPaints(textPaint, fillPaint, strokePaint, fontMetrics);
            tags.add(tag);
        }
        // 调动requestLayout，导致onMeasure被调用，根据item的需求，重新布局
        if (isHeightChanged()) {
            requestLayout();
        } else {
            // 否则只需通知重绘即可
            postInvalidate();
        }
    }

    private boolean isHeightChanged() {
        // Lays out against the width from the last measure pass. This call already stores the new
        // rectangles, so if the height is unchanged only a redraw is needed.
        int contentHeight = layoutTags(getMeasuredWidth());
        resetCursor();
        if (getMeasuredHeight() != contentHeight) {
            return true;
        }
        return false;
    }

    private int layoutTags(int width) {
        if (tags == null) {
            return 0;
        }
        int contentHeight;
        Iterator i = tags.iterator();
        while (i.hasNext()) {
            TagItem tag = (TagItem) i.next();
            itemWidth = tag.getWidth();
            itemHeight = tag.getHeight();
            // The sum is the right edge the tag would reach after a gap of tagPaddingH. Example:
            // width 300, tagPaddingH 20, previous tag at x 20 with width 120, new tag width 150:
            // 20+120+150+20 = 310 > 300, so the tag wraps to x 20.
            if (prevX + prevWidth + itemWidth + tagPaddingH > width) {
                // 转入下一行
                curX = tagPaddingH;
                // The row step uses the height of the tag that wraps, not that of the tallest tag
                // in the row above.
                curY += tag.getHeight() + rowSpacing;
            } else {
                curX = prevX + prevWidth + tagPaddingH;
            }
            tag.width = itemWidth;
            tag.height = itemHeight;

            tempRect = new RectF();
            tempRect.set(curX, curY, curX + itemWidth, curY + itemHeight);
            tag.setRect(tempRect);

            prevWidth = itemWidth;
            prevX = curX;
            lastRowY = curY;
        }
        // The result is the top of the last row plus the last tag's height, so a taller earlier
        // tag in that row is not counted.
        contentHeight = (int) (lastRowY + itemHeight);
        return contentHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tags == null) {
            return;
        }
        Iterator it = tags.iterator();
        TagItem tagItem;
        while (it.hasNext()) {
            tagItem = (TagItem) it.next();
            canvas.save();
            // Clipping keeps each tag's fill, stroke and text inside its box, and save and restore
            // stop the clip from carrying over to the next tag.
            canvas.clipRect(tagItem.rect);
            tagItem.draw(canvas);
            canvas.restore();
        }
    }

}
