/*
 * Builds the home screen: a ViewPager of four tab fragments and a matching row of text tabs. The
 * pager, the tab bar and mTabFragments all share one index. TABS and TAB_TITLES are parallel
 * arrays, so a tab added to one must be added to the other at the same position. Page changes, tab
 * taps and the framework's own visibility calls all end in selectTab or setVisibleToUser, which
 * keeps exactly one tab fragment marked visible. After the tabs are built, a permission dialog
 * appears if any required permission is missing, and it listens to the permission service until
 * the fragment is destroyed.
 */
package com.cyvorio.rc.teacher.modules.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.MainClassFragment;
import com.cyvorio.rc.teacher.modules.dialog.CommonDialog;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.MainClassesFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.teachresource.TeachResouceMainFragment;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionDialog;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionRequestListener;
import com.cyvorio.rc.teacher.modules.services.permission.PermissionService;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home: the tab screens side by side, chosen from the tab bar at the bottom.
 */
@Scene("MainFragment")
public class MainFragment extends BaseUIFragment<UIFragmentHelper> {

    public static final String EXAM_ID_KEY = "exam_id_key";

    /**
     * The order here fixes each tab's page index, its tab bar position and the tag on its tab
     * view.
     */
    private static final Class<?>[] TABS = {MainClassFragment.class, TeachResouceMainFragment.class, TeachingAssociationFragment.class, MainClassesFragment.class};
    private static final int[] TAB_TITLES = {R.string.main_tab_class, R.string.main_tab_teach_resource, R.string.main_tab_teaching_association, R.string.main_classes_tab};

    private ViewPager mViewPager;
    private LinearLayout mTabBar;
    /**
     * Filled once in onViewCreatedImpl, where entry i is page i and tab bar child i.
     */
    private List<BaseUIFragment> mTabFragments = new ArrayList<BaseUIFragment>();
    private PermissionService mPermissionService;
    private PermissionDialog mPermissionDialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The home shows no title bar of its own.
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        mTabBar = (LinearLayout) view.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TABS.length; i++) {
            // Each tab is created through the framework and parented to this fragment, with no
            // open animation.
            BaseUIFragment fragment = (BaseUIFragment) BaseUIFragment.newFragment(getActivity(), (Class) TABS[i]);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            fragment.setParent(getActivity(), this);
            mTabFragments.add(fragment);

            TextView tab = new TextView(getActivity());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            // The tag stores the index that mTabClickListener turns back into a page.
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        SimplePagerAdapter<BaseUIFragment> adapter = new SimplePagerAdapter<BaseUIFragment>(getChildFragmentManager());
        adapter.setItems(mTabFragments);
        // The pager makes the tabs later; each is told whether it shows once its view is made.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Only the tab fragments are handled here; any other child fragment is skipped.
                // The false flag limits the callback to direct children of the child manager.
                if (mTabFragments.contains(f)) {
                    ((BaseUIFragment) f).setVisibleToUser(mTabFragments.indexOf(f) == mViewPager.getCurrentItem());
                }
            }
        }, false);
        // With the limit equal to the tab count (4), every page stays alive, so no tab is torn
        // down and rebuilt on a swipe.
        mViewPager.setOffscreenPageLimit(TABS.length);
        mViewPager.setAdapter(adapter);
        // Swipes and setCurrentItem both arrive here, which makes selectTab the one place where
        // the selection changes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for its first page, so page 0 is selected by
        // hand.
        selectTab(0);

        // The permissions the app needs are asked for first; the dialog stays until all are granted.
        mPermissionService = (PermissionService) getSystemService("service_permission");
        // When everything is already granted, no listener is added and mPermissionDialog stays
        // null.
        if (!mPermissionService.isAllPermissionsGranted(getActivity())) {
            mPermissionDialog = FrameDialog.createCenterDialog(getActivity(), PermissionDialog.class, 20, null);
            mPermissionService.getObserver().addListener(mPermissionListener);
            mPermissionDialog.show(this);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // mPermissionService is set only in onViewCreatedImpl, so it is null if the view was never
        // built. Removing the listener stops callbacks after destroy.
        if (mPermissionService != null) {
            mPermissionService.getObserver().removeListener(mPermissionListener);
        }
    }

    private PermissionRequestListener mPermissionListener = new PermissionRequestListener() {
        @Override
        public void onGranted() {
            // One grant can still leave other permissions missing; in that case the dialog stays
            // and its list is refreshed.
            if (mPermissionService.isAllPermissionsGranted(getActivity())) {
                mPermissionDialog.dismiss();
            } else {
                mPermissionDialog.refreshList();
            }
        }

        @Override
        public void onPermanentlyDenied() {
            mPermissionDialog.refreshList();
            // The system no longer asks: the permission can only be given in the settings. A denial
            // on another screen, once this dialog is gone, is that screen's.
            if (!mPermissionDialog.isShown()) {
                return;
            }
            CommonDialog dialog = DialogUtils.createDialog(getActivity(), "权限提示", "去设置", "取消",
                    "本应用需要这些权限才能使用，请到设置中打开", new DialogUtils.OnDialogListener() {
                        @Override
                        public void onItemClick(FrameDialog dialog, int which) {
                            dialog.dismiss();
                            // A which of 0 opens the permission settings through the service; any
                            // other choice just closes the prompt.
                            if (which == 0) {
                                mPermissionService.openPermissionSettings(getActivity());
                            }
                        }
                    });
            // A tap outside cannot close the prompt, so one of its buttons must be pressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(MainFragment.this);
        }

        @Override
        public void onDenied() {
            // A plain denial only refreshes the list.
            mPermissionDialog.refreshList();
        }
    };

    /** The home passes it on to the tab it shows. */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // The current tab is looked up only once isInited is true.
        if (isInited()) {
            // Only the current tab follows the home's visibility; the other tabs keep the hidden
            // state selectTab gave them.
            mTabFragments.get(mViewPager.getCurrentItem()).setVisibleToUser(visible);
        }
    }

    /**
     * Marks tab view i as selected, which its colour state list reacts to, and visible only when i
     * equals position. For example, position 2 across four tabs gives false, false, true, false.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabFragments.size(); i++) {
            mTabBar.getChildAt(i).setSelected(i == position);
            mTabFragments.get(i).setVisibleToUser(i == position);
        }
    }

    private OnBaseClickListener mTabClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            // false switches without smooth scrolling; onPageSelected then runs selectTab.
            mViewPager.setCurrentItem((Integer) view.getTag(), false);
        }
    };
}
