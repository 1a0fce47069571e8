/*
 * Renders survey options as rows with a label, a percentage and count, a progress bar and an
 * optional image. Taps on the image, or on the percentage of a clickable option, go to a
 * registered OnItemResourceClick with the row position. Each tappable view carries its position as
 * a tag, which the shared clickListener reads back.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.ResearchOptionBean;
import com.cyvorio.rc.teacher.widgets.dynamicview.DynamicBaseAdapter;

import java.util.List;

public class ResearchAdapter extends DynamicBaseAdapter<ResearchOptionBean> {

    private OnItemResourceClick itemClickListener;

    public ResearchAdapter(Context context, List<ResearchOptionBean> datas) {
        super(context, datas);
    }

    @Override
    public View getItemView(int position, ResearchOptionBean data, View convertView,
                  ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so each branch below sets or clears every piece of state it
            // touches.
            convertView = inflater.inflate(R.layout.adapter_item_research, null);
        }
        TextView textTitle = (TextView) convertView.findViewById(R.id.text_title);
        TextView textPercent = (TextView) convertView.findViewById(R.id.text_percent);
        ImageView imageOpt = (ImageView) convertView.findViewById(R.id.image_opt);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

        // For option A with content Yes, percent 40 and count 8, the title reads "A. Yes" and the
        // percent text begins "40%, 8".
        textTitle.setText(data.option + "." + " " + data.content);
        textPercent.setText(data.percent + "%"+", "+data.count+"人选择");
        if (data.clickable){
            textPercent.setTextColor(0xFF01B9FF);
            textPercent.setOnClickListener(clickListener);
            textPercent.setTag(position);
        }else{
            textPercent.setTextColor(0xFF9999A6);
            // Clearing the listener matters because a recycled row may come from a clickable
            // option.
            textPercent.setOnClickListener(null);
        }
        // The image listener is set on every row; a row without an image hides the view, so it
        // takes no taps.
        imageOpt.setTag(position);
        imageOpt.setOnClickListener(clickListener);
        progressBar.setProgress(data.percent);

        if (TextUtils.isEmpty(data.imageUrl)) {
            imageOpt.setVisibility(View.GONE);
        } else {
            imageOpt.setVisibility(View.VISIBLE);
            ImageFetcher.getImageFetcher().loadImage(data.imageUrl, imageOpt, R.drawable.icon_error);
        }
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Each view using this listener has an Integer position tag set in getItemView. Taps
            // are dropped while no listener is registered.
            int position = (int) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onResourceClick(position, view);
            }
        }
    };

    public void setItemClickListener(OnItemResourceClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemResourceClick {
        public void onResourceClick(int position, View view);
    }
}
