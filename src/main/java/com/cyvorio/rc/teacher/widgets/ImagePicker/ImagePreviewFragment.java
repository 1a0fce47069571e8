/*
 * Arguments are read once, when the view is created; a missing list leaves the empty one, and a
 * missing index means 0. The pager builds one ImageView per page and loads its image path through
 * ImageFetcher. Every page change updates the title to the position plus one over the total.
 */
package com.cyvorio.rc.teacher.widgets.ImagePicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;

import java.util.ArrayList;

/**
 * 图片预览: the pictures of "param_pic_list" side by side, from "param_pic_index" on; the title
 * tells which one is shown.
 */
public class ImagePreviewFragment extends BaseUIFragment<UIFragmentHelper> {

    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_image_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        int index = 0;
        if (getArguments() != null) {
            ArrayList<ImageItem> list = getArguments().getParcelableArrayList("param_pic_list");
            if (list != null) {
                images = list;
            }
            // getInt returns 0 when the key is missing.
            index = getArguments().getInt("param_pic_index");
        }
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so pages are matched by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Pages are built on demand, so only the pages the pager keeps around load their
                // images.
                ImageFetcher.getInstance().loadImage(images.get(position).path, imageView, R.drawable.default_img);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view when the pager drops it.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        pager.setCurrentItem(index);
        // No page change is reported when the starting index equals the current page, so the title
        // is set here directly.
        showTitle(index);
    }

    private void showTitle(int position) {
        // An empty list shows 0/0; for example, index 2 of 5 images shows 3/5.
        getUIFragmentHelper().getTitleBar().setTitle((images.isEmpty() ? 0 : position + 1) + "/" + images.size());
    }
}
