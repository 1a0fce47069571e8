/*
 * Item decoration for a three-column grid. getItemOffsets reserves a dividerHeight gap above and
 * left of every cell, plus right of the third column, and onDraw paints the divider drawable into
 * those gaps, horizontal strips first and then vertical ones. Column and row come from an index
 * taken modulo 3 or divided by 3, so the grid must have three columns for gaps and strips to line
 * up. When paint is non-null, each strip is also filled with it.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsabex.framework.clientlog.LogUtil;

public class GridDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerHeight;
    private Paint paint;

    public GridDivider(Drawable divider, int dividerHeight) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop()  - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            int left ;
            int right;
            // The column comes from the child's index among the currently attached views, i % 3. A
            // first-column child gets an extra strip along its own left edge before the right-edge
            // strip that every child gets.
            if (i % 3 == 0) {
                //第一个左边
                left = child.getLeft();
                right = left + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }
                //右边
                left = child.getRight() + params.rightMargin - dividerHeight;
                right = left + dividerHeight;
            } else {
                left = child.getRight() + params.rightMargin - dividerHeight;
                right = left + dividerHeight;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }

    }
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting dividerHeight left of the margin lets the strip also cover the left gap
            // reserved by getItemOffsets.
            final int left = child.getLeft() - params.leftMargin - dividerHeight;
            final int right = child.getRight() + params.rightMargin ;
            int top;
            int bottom;
            // i / 3 == 0 holds only for the first three attached children, which also get a strip
            // along their top edge.
            if (i / 3 == 0) { //第一排
                //顶部
                top = child.getTop();
                bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint);
                }

                //底部
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerHeight;
            } else {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerHeight;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With dividerHeight 2, positions 0 and 1 get (2, 2, 0, 0) and position 2 gets (2, 2, 2,
        // 0). No bottom offset is reserved. NO_POSITION (-1) gives -1 % 3 == -1 in Java and falls
        // to the last-column branch.
        int index  =  parent.getChildAdapterPosition(view);  // 获取view 在adapter中的位置。
        int everyIndex = index % 3;
        LogUtil.e("GridDivider","mDividerHight "+dividerHeight+" index "+index +" everyIndex"+everyIndex);
        if (everyIndex == 0) {
            //第一个
            outRect.set(dividerHeight, dividerHeight, 0, 0);
        } else if(everyIndex == 1){
            //中间
            outRect.set(dividerHeight, dividerHeight, 0, 0);
        }else {
            //最后一个
            outRect.set(dividerHeight, dividerHeight, dividerHeight, 0);
        }
    }
}
