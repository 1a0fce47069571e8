/*
 * Backs a grid of picked images in which each picked image gets a tile with a delete button, and a
 * trailing "add" tile is shown until maxCount (4) images are present. getItemCount and
 * getItemViewType together decide where that add tile sits. onCreateViewHolder builds the matching
 * holder, and onBindViewHolder loads the image and wires the clicks. Every tap is forwarded to the
 * single OnImgItemClickListener, which is expected to change the list and then call setItems.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.utils.RoundedBitmapDisplayer;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.util.List;

public class SelectImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int typeImage = 1;
    private final int typeEmpty = 2;

    public int itemWidth;
    private Context context;
    private List<ImageItem> items;
    private OnImgItemClickListener listener;
    private int maxCount = 4;

    public SelectImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        // The context must be an Activity, or this cast throws. 65dp of margins are taken off the
        // screen width and the rest is split into four tiles; for example, on a 1080px screen
        // where 65dp converts to 195px, each tile is (1080 - 195) / 4 = 221px wide.
        itemWidth = ((UIUtils.getScreenWidth((Activity) this.context) - UIUtils.dip2px(65.0F)) / 4);
    }

    public void setItems(List<ImageItem> items) {
        // The new list replaces the reference rather than being copied, and notifyDataSetChanged
        // rebinds every tile, including the add tile.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImgHolder) {
            ImgHolder viewHolder = (ImgHolder) holder;
            ImageFetcher.getImageFetcher().loadImage("file://" + items.get(position).path, new RoundedBitmapDisplayer(viewHolder.image,
                    UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), 0, 1), R.drawable.default_img);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is captured when the tile is bound, so the listener receives
                    // the index this tile had at its last bind.
                    if (listener != null)
                        listener.onImageClick(position);
                }
            });
            viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null)
                        listener.onDeleteClick(position);
                }
            });

        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null)
                        listener.onEmptyClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With fewer than 4 images one extra position is added for the add tile; for example, 2
        // images give 3 positions, and 4 images give exactly 4.
        return items.size() == maxCount ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 images, position 2 is the add tile. An empty list makes position 0 the add tile.
        // At 4 images no position is empty.
        if (items.size() == 0 || (items.size() < maxCount && position == items.size()))
            return typeEmpty;
        else
            return typeImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == typeEmpty) {
            // The layout is inflated with a null parent; the tile width comes from itemWidth,
            // which the holders set.
            View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_select_img_item_empty, null);
            holder = new EmptyHolder(emptyView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_select_img_item, null);
            holder = new ImgHolder(view);
        }

        return holder;
    }

    class ImgHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView image;
        private ImageView deleteImage;

        public ImgHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.fl_content);
            ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).width = itemWidth;
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }


    class EmptyHolder extends RecyclerView.ViewHolder {
        private FrameLayout contentLayout;
        private ImageView addImage;

        public EmptyHolder(View itemView) {
            super(itemView);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content);
            ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).width = itemWidth;
            addImage = (ImageView) itemView.findViewById(R.id.iv_add_img);
        }
    }


    public int getImageCount() {
        return items.size();
    }

    /**
     * Returns the list the adapter holds, so changes made by the caller show on the next notify.
     */
    public List<ImageItem> getItems() {
        return items;
    }

    public void setItemClickListener(OnImgItemClickListener listener) {
        this.listener = listener;

    }

    public interface OnImgItemClickListener {

        void onImageClick(int position);

        void onDeleteClick(int position);

        void onEmptyClick();
    }
}
