/*
 * A four-column grid of rounded avatar images to pick from. The caller supplies the URL list and a
 * listener. Tapping a cell passes that cell's URL as the first argument of onFinish, with the
 * other two arguments null. Each cell is a 64 dp square ImageView that is reused when scrolling
 * and loaded through the ImageFetcher, with a generic class icon as placeholder.
 */
package com.cyvorio.rc.teacher.modules.classgroup.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.OnPageFinishListener;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 班群头像选择：点一张图即选中，图片地址经 onFinish 的第一个参数交回
 */
public class SelectImagesLayout extends GridView {

    /**
     * Starts empty so getCount returns 0 before any URLs are set.
     */
    private List<String> mImageUrls = new ArrayList<String>();
    private OnPageFinishListener mOnPageFinishListener;

    public SelectImagesLayout(Context context) {
        super(context);
        setNumColumns(4);
        // mAdapter is declared below but is a field initializer, so it is already built when the
        // constructor body runs after super.
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onFinish(mImageUrls.get(position), null, null);
                }
            }
        });
    }

    public void setImageUrls(List<String> urls) {
        // Keeps the given list itself, not a copy, and redraws the grid from it. The list must not
        // be null, because getCount calls size on it.
        mImageUrls = urls;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnPageFinishListener(OnPageFinishListener listener) {
        mOnPageFinishListener = listener;
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // A new cell is sized only when no view is recycled; a reused cell keeps its size
                // and just gets a new image.
                int size = UIUtils.dip2px(64);
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            ImageFetcher.getImageFetcher().loadImage(mImageUrls.get(position), imageView,
                    R.drawable.icon_class_genric, new RoundDisplayer());
            return imageView;
        }
    };
}
