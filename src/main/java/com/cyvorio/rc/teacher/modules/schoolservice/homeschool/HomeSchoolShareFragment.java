/*
 * Lets a teacher invite people into a class from a paged set of share images. Arguments read in
 * onCreateImpl choose between one page with no tabs and three pages (student, parent, teacher)
 * whose tab row tracks the pager. Page changes rewrite currentPage, shareType and the action
 * button's text. A tap on the button branches on shareType: 0 shares a join-class link to WeChat,
 * 2 opens InviteTeachersFragment, and any other value shares the web link from the arguments. Each
 * branch first logs "jxtb10" with the user id, class id and its own sharing_type code.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.InviteTeachersFragment;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSchoolShareFragment extends BaseUIFragment {

    @AttachViewId(R.id.view_pager)
    private ViewPager viewPager;
    @AttachViewId(R.id.tv_share_student)
    private TextView tvShareStudent;
    @AttachViewId(R.id.tv_share_parent)
    private TextView tvShareParent;
    @AttachViewId(R.id.tv_share_teacher)
    private TextView tvShareTeacher;
    @AttachViewId(R.id.tv_share)
    private TextView tvShare;
    @AttachViewId(R.id.ll_tab)
    private LinearLayout llTab;

    /**
     * Index of the tab currently marked selected, kept so the next page change can unselect it.
     */
    private int currentPage;
    private ClassItem classItem;
    private ArrayList<Integer> pageImages = new ArrayList<>();
    /**
     * True shows one page and hides the tabs; false shows three pages with tabs.
     */
    private boolean shareIsGoneSwitch = true;
    private int shareType;//0学生分享     1家长分享      2邀请老师
    private String shareUrl;
    private String shareTitle;
    private String shareSubTitle;

    @SystemService("service_share")
    private ShareService shareService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without arguments every field keeps its default, so classItem stays null and the action
        // button does nothing.
        if (getArguments() != null) {
            // Bundle.getBoolean and getInt fall back to false and 0 for missing keys, so arguments
            // lacking these keys give the three-page layout opened on the student page.
            shareIsGoneSwitch = getArguments().getBoolean("share_is_gone_switch");
            shareType = getArguments().getInt("share_type");
            classItem = (ClassItem) getArguments().getSerializable("share_class_item");
            // An empty ClassItem keeps later classItem.classId and classCode reads off null.
            if (classItem == null) {
                classItem = new ClassItem();
            }
            shareUrl = getArguments().getString("share_url");
            shareTitle = getArguments().getString("share_title");
            shareSubTitle = getArguments().getString("share_sub_title");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_home_school_share, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("邀请成员");

        // Page order student, parent, teacher matches the tab children and the shareType values 0,
        // 1 and 2.
        if (shareIsGoneSwitch) {
            pageImages.add(R.drawable.bg_home_school_share_parent);
            // With three pages a limit of 3 keeps every page built while swiping.
            viewPager.setOffscreenPageLimit(1);
            llTab.setVisibility(View.GONE);
        } else {
            pageImages.add(R.drawable.bg_home_school_share_student);
            pageImages.add(R.drawable.bg_home_school_share_parent);
            pageImages.add(R.drawable.bg_home_school_share_teacher);
            viewPager.setOffscreenPageLimit(3);
            llTab.setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(new ShareAdapter());
        // In three-page mode shareType must be 0, 1 or 2 here, since it picks both the starting
        // page and the tab to select; currentPage is synced so the first page change unselects the
        // right tab.
        if (!shareIsGoneSwitch) {
            currentPage = shareType;
            viewPager.setCurrentItem(shareType);
            llTab.getChildAt(shareType).setSelected(true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old tab is unselected before currentPage is overwritten. Example: opened on
                // shareType 1, swiping to the teacher page unselects tab 1, selects tab 2 and sets
                // shareType to 2, so the button reads "下一步" and a tap opens the teacher invite.
                llTab.getChildAt(currentPage).setSelected(false);
                llTab.getChildAt(position).setSelected(true);
                currentPage = position;
                shareType = position;
                switch (shareType) {
                    case 0:
                    case 1:
                        tvShare.setText("分享到微信");
                        break;
                    case 2:
                        tvShare.setText("下一步");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvShareStudent.setOnClickListener(clickListener);
        tvShareParent.setOnClickListener(clickListener);
        tvShareTeacher.setOnClickListener(clickListener);
        tvShare.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before it is handled.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.tv_share:
                    if (classItem != null) {
                        if (shareType == 0) {
                            shareClassGroup();
                        } else if (shareType == 2) {
                            inviteTeachers();
                        } else {
                            shareWebLink();
                        }
                    }
                    break;
                case R.id.tv_share_student:
                    // Tab taps only move the pager; tab selection and shareType follow in
                    // onPageSelected.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_share_parent:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.tv_share_teacher:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    };

    /**
     * Shares a join-class link built from the class code to WeChat. url and titleUrl carry the
     * same link with joinFrom=jcls01, and the log uses sharing_type "2", a code separate from
     * shareType 0.
     */
    private void shareClassGroup() {
        HashMap<String, String> maps = new HashMap<>();
        // The user id is logged as an empty string when no teacher is logged in.
        maps.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
        maps.put("class_id", classItem.classId);
        maps.put("sharing_type", "2");
        BoxLogUtils.logEvent("jxtb10", maps, false);
        ShareContent shareContent = new ShareContent();
        shareContent.title = "同学们，赶快加入我的班群吧";
        shareContent.text = getResources().getString(R.string.share_desc);
        shareContent.titleUrl = OnlineServices.getJoinClassUrl(classItem.classCode) + "&joinFrom=jcls01";
        shareContent.comment = getResources().getString(R.string.share_desc);
        shareContent.imageUrl = getString(R.string.logo_url);
        shareContent.url = OnlineServices.getJoinClassUrl(classItem.classCode) + "&joinFrom=jcls01";
        shareContent.site = getResources().getString(R.string.share_title);
        shareContent.siteUrl = "http://share-app.example";
        shareService.shareToWeChat(getActivity(), shareContent, null);
    }

    /**
     * Logs sharing_type "1", then opens InviteTeachersFragment with the teacher's subject and the
     * class.
     */
    private void inviteTeachers() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
        maps.put("class_id", classItem.classId);
        maps.put("sharing_type", "1");
        BoxLogUtils.logEvent("jxtb10", maps, false);
        Bundle bundle = new Bundle();
        // Requires a logged-in user, because the subject is read from it directly.
        bundle.putString("teacher_subject", Utils.getLoginUser().subject);
        bundle.putSerializable("class_info", classItem);
        InviteTeachersFragment inviteTeachersFragment = BaseUIFragment.newFragment(getActivity(), InviteTeachersFragment.class);
        inviteTeachersFragment.setArguments(bundle);
        showFragment(inviteTeachersFragment);
    }

    /**
     * Shares the url, title and subtitle passed in the arguments to WeChat with sharing_type "3";
     * in single-page mode "jxfx02" is logged first.
     */
    private void shareWebLink() {
        if (shareIsGoneSwitch) {
            BoxLogUtils.logEvent("jxfx02");
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("user_id", Utils.getLoginUser() == null ? "" : Utils.getLoginUser().userId);
        maps.put("class_id", classItem.classId);
        maps.put("sharing_type", "3");
        BoxLogUtils.logEvent("jxtb10", maps, false);
        ShareContent shareContent = new ShareContent();
        // A missing title, subtitle or url is sent as an empty string.
        shareContent.title = shareTitle == null ? "" : shareTitle;
        shareContent.text = shareSubTitle == null ? "" : shareSubTitle;
        shareContent.titleUrl = shareUrl == null ? "" : shareUrl;
        shareContent.url = shareUrl == null ? "" : shareUrl;
        shareContent.comment = shareSubTitle == null ? "" : shareSubTitle;
        shareContent.imageUrl = getString(R.string.logo_url);
        shareContent.site = getResources().getString(R.string.share_title);
        shareContent.siteUrl = "http://app.example/ss/";
        shareService.shareToWeChat(getActivity(), shareContent, null);
    }

    /**
     * Builds one page per entry of pageImages, each a freshly inflated image item showing that
     * drawable as its background.
     */
    class ShareAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getActivity(), R.layout.layout_share_img_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            imageView.setBackgroundResource(pageImages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page when the pager drops it; the next visit inflates it again.
            container.removeView((View) object);
        }
    }
}
