/*
 * Lists DetailTitleBean rows in the title drop-down of a detail page: an optional icon, a label
 * and a value. The base adapter inflates adapter_item_detail_title and calls the anonymous holder
 * made here. That holder finds its three views once in initView and fills them for each row in
 * bindView.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.DetailTitleBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSLifeCircleContext;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.viewholders.DetailBaseViewHolder;

import java.util.List;

/**
 * The settings rows of a detail page's title drop-down.
 */
public class DetailTitleAdapter extends DetailListBaseAdapter {

    public DetailTitleAdapter(SSLifeCircleContext context, List<DetailTitleBean> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.adapter_item_detail_title;
    }

    @Override
    public DetailBaseViewHolder createViewHolder(View view) {
        return new DetailBaseViewHolder<DetailTitleBean>(this, view) {
            private ImageView iconView;
            private TextView titleView;
            private TextView valueView;

            @Override
            protected void initView() {
                iconView = (ImageView) findView(R.id.image_icon);
                titleView = (TextView) findView(R.id.text_title);
                valueView = (TextView) findView(R.id.text_value);
            }

            @Override
            protected void bindView(int position, DetailTitleBean bean) {
                // An iconRes of 0 means no icon, so the view is hidden and no image is loaded.
                // Visibility is set on every bind because a recycled row that had an icon would
                // otherwise keep showing it.
                iconView.setVisibility(bean.iconRes == 0 ? View.GONE : View.VISIBLE);
                if (bean.iconRes != 0) {
                    iconView.setImageResource(bean.iconRes);
                }
                titleView.setText(bean.title);
                // A null value becomes empty text, so a recycled row's old value is cleared rather
                // than left in place.
                valueView.setText(bean.value == null ? "" : bean.value);
            }
        };
    }
}
