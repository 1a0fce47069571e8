/*
 * Supplies each fragment's title bar and empty view. Each is created on first request and the same
 * instance is returned afterwards. It also opens the invite-sharing screen by packing its
 * arguments into a Bundle.
 */
package com.cyvorio.rc.teacher.modules.main.base;

import android.os.Bundle;

import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.HomeSchoolShareFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

public class UIFragmentHelper extends BaseUIFragmentHelper {

    private BaseUIFragment<?> mFragment;
    private BoxTitleBar mTitleBar;
    private BoxEmptyView mEmptyView;

    public UIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
        mFragment = fragment;
    }

    @Override
    public BoxTitleBar getTitleBar() {
        // Built on first use, so a fragment that never asks gets no title bar.
        if (mTitleBar == null) {
            mTitleBar = new BoxTitleBar(mFragment);
        }
        return mTitleBar;
    }

    /**
     * 邀请成员: the invite posters (only the parent one when shareIsGoneSwitch) sharing the class's
     * links or the given web link.
     */
    public void openShareDialog(boolean shareIsGoneSwitch, int shareType, ClassItem classItem, String shareUrl,
                                String shareTitle, String shareSubTitle) {
        // The keys must match the ones HomeSchoolShareFragment reads. classItem is stored as a
        // Serializable and may be null.
        Bundle bundle = new Bundle();
        bundle.putBoolean("share_is_gone_switch", shareIsGoneSwitch);
        bundle.putInt("share_type", shareType);
        bundle.putSerializable("share_class_item", classItem);
        bundle.putString("share_url", shareUrl);
        bundle.putString("share_title", shareTitle);
        bundle.putString("share_sub_title", shareSubTitle);
        mFragment.showFragment(HomeSchoolShareFragment.class, bundle);
    }

    @Override
    public BoxEmptyView getEmptyView() {
        if (mEmptyView == null) {
            // Created with the fragment's activity, so the fragment must be attached the first
            // time this is called.
            mEmptyView = new BoxEmptyView(mFragment.getActivity());
        }
        return mEmptyView;
    }
}
