/*
 * Shows one class's detail screen: a title bar with the class name, student count and class code,
 * an unread-message badge, and a pager of child pages driven by three tab views. The ClassItem
 * comes from the fragment arguments in onCreateImpl and must be present before onViewCreatedImpl.
 * That method builds the pages, wires the tabs and the pager to the shared selectTab, and
 * registers a content observer that refreshes the title whenever the class table changes;
 * onDestroyViewImpl unregisters it. The member page reports its back-button state here, and finish
 * and onFriendsDataChange exchange bundles with that page.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.ClassMemberFragment;
import com.cyvorio.rc.teacher.modules.classgroup.dynamics.DynamicsFragment;
import com.cyvorio.rc.teacher.modules.classgroup.settings.ClassSettingsFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.EventConsts;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.vp_class_detail_pager)
    private ViewPager classDetailPager;

    @AttachViewId(R.id.tv_class_detail_members)
    private View membersTab;

    @AttachViewId(R.id.tv_class_detail_dynamics)
    private View dynamicsTab;

    @AttachViewId(R.id.tv_class_detail_reports)
    private View reportsTab;

    @AttachViewId(R.id.rl_class_detail_dynamics)
    private View dynamicsLayout;

    private TextView unreadCountView;

    private SimplePagerAdapter<BaseUIFragment> pagerAdapter;

    private ClassItem classItem;

    /**
     * Last state reported by the member page through backButtonListener; finish reads it to decide
     * whether closing is intercepted. It starts at 0, which lets finish close normally.
     */
    private int backButtonState;

    /**
     * Nonzero when the "from" argument was set, which makes onViewCreatedImpl start on the second
     * page instead of the members page. A missing argument reads as 0.
     */
    private int fromSource;

    /**
     * The title and the action button both use this listener, so tapping either opens the settings
     * screen with the current classItem under the same "class_info" key this fragment reads its
     * own arguments from.
     */
    private OnBaseClickListener settingsClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            Bundle arg = new Bundle();
            arg.putSerializable("class_info", classItem);
            ClassSettingsFragment settingFragment = (ClassSettingsFragment) Fragment
                    .instantiate(getActivity(), ClassSettingsFragment.class.getName(), arg);
            showFragment(settingFragment);
        }
    };

    /**
     * The handler is built on the main looper, so onChange may touch the title bar directly. It
     * fires on any change notified for the class table, not only on this class's row.
     */
    private ContentObserver classChangeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            ClassTable classTable = DataBaseManager.getInstance().getTable(ClassTable.class);
            if (classItem != null) {
                // Re-reads the row by class id and replaces classItem. If the row is gone, the
                // field becomes null, later runs of this block are skipped, and the title keeps
                // its last text.
                classItem = classTable.queryFirst("classid = ?", new String[]{classItem.classId}, "");
                if (classItem != null) {
                    getUIFragmentHelper().getTitleBar().setClickableTitle(classItem.className + " " + classItem.studentCount + "人", settingsClickListener);
                    getUIFragmentHelper().getTitleBar().setActionButton(classItem.classCode,
                            R.drawable.icon_class_genric, settingsClickListener);
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Arguments are optional here: without them classItem stays null and fromSource stays 0.
        if (getArguments() != null) {
            classItem = (ClassItem) getArguments().getSerializable("class_info");
            fromSource = getArguments().getInt("from");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The classChangeObserver sets the same title and action button again after database
        // changes, so both places must stay in step.
        if (classItem != null) {
            getUIFragmentHelper().getTitleBar().setClickableTitle(classItem.className + " " + classItem.studentCount + "人", settingsClickListener);
            ViewGroup.LayoutParams params = getUIFragmentHelper().getTitleBar().getTitleView().getLayoutParams();
            // Fixes the title width at 140 dp, converted to pixels for the device density.
            params.width = UIUtils.dipToPx(140.0F);
            getUIFragmentHelper().getTitleBar().getTitleView().setLayoutParams(params);

            getUIFragmentHelper().getTitleBar().setActionButton(classItem.classCode,
                    R.drawable.icon_class_genric, settingsClickListener);
        }
        return View.inflate(getActivity(), R.layout.layout_class_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRootView().setBackgroundColor(getResources().getColor(R.color.white));
        unreadCountView = (TextView) view.findViewById(R.id.tv_unread_message_count);
        unreadCountView.setVisibility(View.VISIBLE);
        // Badge rule: above 99 shows an ellipsis, 1 to 99 shows the number, and 0 or less hides
        // the badge. For example, 100 gives the ellipsis and 7 gives "7".
        int unreadCount = classItem.unreadMessageCount;
        if (unreadCount > 99) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("···");
        } else if (unreadCount > 0){
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("" + unreadCount);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new SimplePagerAdapter<BaseUIFragment>(getChildFragmentManager());
        List<BaseUIFragment> fragments = new ArrayList<BaseUIFragment>();

        // The members page is always page 0. It shares this fragment's arguments and root view,
        // and its back-button listener feeds backButtonState.
        ClassMemberFragment ownerFragment = newFragment(getActivity(), ClassMemberFragment.class);
        ownerFragment.setArguments(getArguments());
        ownerFragment.setAnimationType(AnimType.ANIM_NONE);
        ownerFragment.attachRootView(getRootView());
        ownerFragment.setOnBackButtonListener(backButtonListener);
        fragments.add(ownerFragment);

        // With zero students only the members page exists, so the pager has one page. Otherwise
        // the dynamics and reports pages are added at indexes 1 and 2, matching the indexes
        // selectTab uses.
        if (classItem.studentCount != 0) {
            DynamicsFragment dynamicsFragment = newFragment(
                    getActivity(), DynamicsFragment.class);
            dynamicsFragment.setArguments(getArguments());
            dynamicsFragment.setAnimationType(AnimType.ANIM_NONE);
            fragments.add(dynamicsFragment);

            MultiClassStudyAnalysisFragment reportsFragment = newFragment(getActivity(), MultiClassStudyAnalysisFragment.class);
            reportsFragment.setArguments(getArguments());
            reportsFragment.setAnimationType(AnimType.ANIM_NONE);
            fragments.add(reportsFragment);
        }

        // Each page gets the activity and this fragment as its parent before the adapter receives
        // the list.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setParent(getActivity(), this);
        }
        pagerAdapter.setItems(fragments);
        classDetailPager.setAdapter(pagerAdapter);
        classDetailPager.setOnPageChangeListener(pageChangeListener);
        membersTab.setOnClickListener(tabClickListener);
        dynamicsTab.setOnClickListener(tabClickListener);
        dynamicsLayout.setOnClickListener(tabClickListener);
        reportsTab.setOnClickListener(tabClickListener);
        // Marks the members tab selected first. If fromSource is set, the later setCurrentItem(1)
        // moves the pager, and the page listener then runs selectTab again for page 1.
        selectTab(0);
        // Registered here and unregistered in onDestroyViewImpl, so the observer lives only while
        // this view exists; each new view registers it again.
        getActivity().getContentResolver().registerContentObserver(BaseTable.getNotifyUri(ClassTable.TABLE_NAME), false, classChangeObserver);
        // Sends an analytics event carrying the student count as a string.
        HashMap map = new HashMap();
        map.put("studentsCount", classItem.studentCount + "");
        UmengUtils.onEventWithParams(EventConsts.EVENT_CLASS_DETAIL, map);

        if (fromSource != 0) {
            classDetailPager.setCurrentItem(1);
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... infos) {
        return super.onProcess(action, pageNo, infos);
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... infos) {
        super.onGet(action, pageNo, result, infos);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Mirrors the registration in onViewCreatedImpl. Clearing the page listener stops further
        // selectTab calls after the view is gone.
        getActivity().getContentResolver().unregisterContentObserver(classChangeObserver);
        classDetailPager.setOnPageChangeListener(null);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * The dynamics label and its surrounding layout both lead to page 1, so a tap anywhere on that
     * area switches to dynamics.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.tv_class_detail_members:
                    selectTab(0);
                    break;
                case R.id.tv_class_detail_dynamics:
                case R.id.rl_class_detail_dynamics:
                    selectTab(1);
                    break;
                case R.id.tv_class_detail_reports:
                    selectTab(2);
                    break;
            }
        }
    };

    /**
     * Moves the pager and marks exactly one tab view selected, logging an analytics event for that
     * tab; an index other than 0, 1 or 2 only moves the pager. Tab taps and page swipes both end
     * here, because the pager's page-selected callback calls back into this method.
     */
    private void selectTab(int tab) {
        classDetailPager.setCurrentItem(tab);
        switch (tab) {
            case 0:
                UmengUtils.onEvent(UmengUtils.EVENT_CLASS_MEMBERS_TAB);
                membersTab.setSelected(true);
                dynamicsTab.setSelected(false);
                reportsTab.setSelected(false);
                break;
            case 1:
                UmengUtils.onEvent(UmengUtils.EVENT_CLASS_DYNAMICS_TAB);
                membersTab.setSelected(false);
                dynamicsTab.setSelected(true);
                reportsTab.setSelected(false);
                break;
            case 2:
                UmengUtils.onEvent(UmengUtils.EVENT_CLASS_REPORTS_TAB);
                membersTab.setSelected(false);
                dynamicsTab.setSelected(false);
                reportsTab.setSelected(true);
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The member page pushes its back-button state here. The value is only stored, and finish acts
     * on it later.
     */
    private ClassMemberFragment.OnBackButtonListener backButtonListener = new ClassMemberFragment.OnBackButtonListener() {
        @Override
        public void onBackButtonStateChanged(int state) {
            backButtonState = state;
        }
    };

    @Override
    public void finish() {
        // in back states 1 and 2 the member list resets its back button instead of the page closing
        if (backButtonState == 1 || backButtonState == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_arg", "reset_back_button");
            notifyFriendsDataChange(bundle);
        } else {
            super.finish();
        }


    }

    /**
     * Returns a one-element array naming the member page class as this fragment's friend tag.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        Class<? extends BaseUIFragment<?>>[] classesFragments = new Class[1];
        classesFragments[0] = ClassMemberFragment.class;
        return classesFragments;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // An "unread_num" bundle hides the unread badge. Other bundle_arg values and missing
            // extras are ignored after the base handling.
            if (bundle != null && "unread_num".equals(bundle.getString("bundle_arg"))) {
                if (unreadCountView.getVisibility() == View.VISIBLE) {
                    unreadCountView.setVisibility(View.GONE);
                }
            }
        }
    }

}
