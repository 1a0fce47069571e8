/*
 * List divider decoration that uses the theme's listDivider drawable. Each child gets a bottom
 * offset equal to the drawable's intrinsic height. onDraw paints a full-width strip in that gap
 * under every child, plus a full-height strip just right of every child.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * 这里会导致所有的item都会有分割线， 最后一条会多出一部分
     */
    private int dividerHeight;
    private Drawable divider;
    private Paint paint;

    /**
     * The attribute array has a single entry, so the drawable is read at index 0 of the
     * TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Takes the theme's list divider as the drawable and its height as the strip size; paint stays
     * unset.
     */
    public RecycleViewDivider(Context context) {
        // The TypedArray is recycled right after reading, and dividerHeight is then taken from the
        // drawable, so the theme must supply a listDivider.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        dividerHeight = divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom is reserved; with a 2 px divider, every row gets 2 px of space below it.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * 画横线, 这里的parent其实是显示在屏幕显示的这部分
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The strips span the list's width inside its padding, not the child's width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts at the child's bottom margin edge, which is exactly the gap
            // reserved by getItemOffsets.
            final int top = child.getBottom() + layoutParams.bottomMargin ;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 画竖线， 这里的parent其实是显示在屏幕上的这个列表
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The vertical strips run the list's full padded height and sit past each child's right
        // margin, in space that getItemOffsets does not reserve.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
