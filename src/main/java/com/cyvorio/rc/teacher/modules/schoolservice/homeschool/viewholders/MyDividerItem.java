/*
 * Grid spacing decoration for a GridLayoutManager in either orientation. The first span group gets
 * leading spacing and every item gets trailing spacing. Items that do not fill the whole span
 * share the cross-axis spacing by span index, so each column or row ends up the same size.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距装饰类
 */
public class MyDividerItem extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public MyDividerItem(float horizontalSpacing, float verticalSpacing) {
        this.horizontalSpacing = (int) horizontalSpacing;
        this.verticalSpacing = (int) verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts require a GridLayoutManager and its layout params; any other manager throws
        // ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childPosition = parent.getChildAdapterPosition(view);
        int spanCount = manager.getSpanCount();

        if (manager.getOrientation() == RecyclerView.VERTICAL) {
            //第一行设置上边距
            int spanGroupIndex = manager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount);
            if (spanGroupIndex == 0) {
                //设置上边距
                outRect.top = verticalSpacing;
            }

            //都设置底部
            outRect.bottom = verticalSpacing;

            //根据占用列数计算左右间距
            if (layoutParams.getSpanSize() == spanCount) {
                //占满整行，左右间距相同
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            } else {
                //按所在列的索引分摊左右间距
                outRect.left = (int) ((spanCount - layoutParams.getSpanIndex()) / (float) spanCount * horizontalSpacing);
                outRect.right = (int) ((spanCount + 1) * horizontalSpacing * 1.0f / spanCount - outRect.left);
            }
        } else {
            //第一列设置左边距
            int spanGroupIndex = manager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount);
            if (spanGroupIndex == 0) {
                //设置左边距
                outRect.left = horizontalSpacing;
            }
            //都设置右边距
            outRect.right = horizontalSpacing;
            //占满整列，上下间距相同
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.top = verticalSpacing;
                outRect.bottom = verticalSpacing;
            } else {
                //按所在行的索引分摊上下间距
                outRect.top = (int) ((spanCount - layoutParams.getSpanIndex()) / (float) spanCount * verticalSpacing);
                outRect.bottom = (int) ((spanCount + 1) * verticalSpacing * 1.0f / spanCount - outRect.top);
            }
        }
    }
}
