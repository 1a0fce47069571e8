/*
 * Hosts the teaching-resource tabs behind a per-user flag, read from AppPreferences under
 * "isSetTextbookVersion" plus the login user's id. When the flag is set, the pager content is
 * shown. Otherwise a SettingTextBookFragment fills the setting area. A later "friend_action" of
 * "setting_text_book_version" rechecks the flag and reveals the content. Becoming visible while
 * the flag is unset forwards onParentVisible to the setting fragment. The pager and indicator are
 * built in every case, and each tab selection logs a position-specific event.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.teachresource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;
import com.cyvorio.rc.teacher.widgets.indicator.indicatorscroll.TabPageIndicatorScroll;

import java.util.HashMap;

/**
 * 首页
 */
public class TeachResouceMainFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    private static final String TAG = TeachResouceMainFragment.class.getSimpleName();
    private TeachResouceMainFragmentAdapter adapter;
    private ViewPager viewPager;

    private View contentLayout;
    private View settingLayout;

    private SettingTextBookFragment settingTextBookFragment;

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // This path only moves from setting to content, never back. It uses the layouts assigned
        // in initViews, so the view must already exist. With no login user, nothing changes.
        String action = data.getStringExtra("friend_action");
        if ("setting_text_book_version".equals(action)) {
            if (Utils.getLoginUser() != null && AppPreferences.getBoolean("isSetTextbookVersion" + Utils.getLoginUser().userId, false)) {
                contentLayout.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // The flag is reread on each visibility change, so a version saved meanwhile stops the
        // forwarding. settingTextBookFragment stays null if the view was created with the flag
        // already set.
        boolean isSet = false;
        if (Utils.getLoginUser() != null) {
            isSet = AppPreferences.getBoolean("isSetTextbookVersion" + Utils.getLoginUser().userId, false);
            if (visible) {
                if(!isSet){
                    if(settingTextBookFragment !=null){
                        settingTextBookFragment.onParentVisible();
                    }
                }
            }
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teach_res_main, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        initViews(view);
    }


    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initViews(View view) {

        boolean isSet = false;
        contentLayout = view.findViewById(R.id.ll_content);
        settingLayout = view.findViewById(R.id.fl_setting);
        if (Utils.getLoginUser() != null) {
            isSet = AppPreferences.getBoolean("isSetTextbookVersion" + Utils.getLoginUser().userId, false);
        }
        if (isSet) {
            contentLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            // The setting fragment is created only when the flag is unset. It is placed into
            // fl_setting through the activity's support fragment manager, not the child manager
            // that the pager uses.
            settingTextBookFragment = newFragment(getActivity(), SettingTextBookFragment.class);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_setting, settingTextBookFragment).commit();

        }
        adapter = new TeachResouceMainFragmentAdapter(getChildFragmentManager(), this);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The offscreen limit equals the page count, so every page stays alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        TabPageIndicatorScroll indicatorScroll = (TabPageIndicatorScroll) view.findViewById(R.id.indicator);
        indicatorScroll.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        indicatorScroll.setOnTabReselectedListener(new TabPageIndicatorScroll.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });

        // Page changes are observed through the indicator, which was bound to the pager just
        // above.
        indicatorScroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs its own event with base parameters only. Positions 1 and 2 share
                // one event name and differ by type "1" or "2". Any other position logs nothing.
                if (position == 0) {
                    HashMap<String, String> params = BoxLogUtils.getBaseParams();
                    BoxLogUtils.logEvent("jxan01", params, false);
                } else if (position == 1) {
                    HashMap<String, String> params = BoxLogUtils.getBaseParams();
                    params.put("type","1");
                    BoxLogUtils.logEvent("jxan02", params, false);
                } else if (position == 2) {
                    HashMap<String, String> params = BoxLogUtils.getBaseParams();
                    params.put("type","2");
                    BoxLogUtils.logEvent("jxan02", params, false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 切换页面：true 选中索引 1，false 选中索引 2
     */
    public void selectPage(boolean isMaterial) {
        // These are the same indices that log type 1 and 2 in onPageSelected. viewPager is set in
        // initViews, so call this only after the view exists.
        viewPager.setCurrentItem(isMaterial ? 1 : 2);
    }

}
