/*
 * Shows a teacher the results of one English exam: a header summary and a pager of per-student and
 * per-question pages. When the view is built, it loads the exam detail using the exam id from the
 * arguments, and onGet fills the header from the result. If the status is 3, onGet chains a second
 * load for the question list and builds the pages only when that arrives. For any other status it
 * builds the pages at once. The three tab views and the pager stay in step through selectTab and
 * the page-change listener, which funnels every page change into updateTabState.
 */
package com.cyvorio.rc.teacher.modules.homework.detail;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.EnglishExamDetailQuestionList;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.ItemAdapter;
import com.cyvorio.rc.teacher.modules.homework.analyze.EngExamQuestionsDetailFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;
import com.cyvorio.rc.teacher.widgets.ExaminationHeaderView;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;
import com.cyvorio.rc.teacher.widgets.headviewpager.MagicHeaderViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data calls go through the base class: loadData leads to onProcess for the request, then to onGet
 * or onFail with the same action code.
 */
public class NewEngExamDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * 标示当前显示的是哪个tab
     */
    private int currentTab = -1;

    private MagicHeaderViewPager headerViewPager;

    /**
     * MagicHeaderViewPager里面的ViewPager的Adapter
     */
    protected ItemAdapter itemAdapter;

    /**
     * Read from the arguments in onCreateImpl. It stays null when no arguments were passed, and
     * both request URLs are built from it.
     */
    private String examId;

    /**
     * Set by the first successful header load. Later callbacks, the report button and the share
     * listener read it without a null check, so they assume that load has already happened.
     */
    private OnlineExaminationDetailInfo detailInfo;

    /**
     * Pages handed to the pager adapter. onGet only appends to this list and never clears it, so
     * each successful load that builds pages adds two more entries.
     */
    List<BaseUIFragment> fragments = new ArrayList<>();

    private TextView tabRight;
    private View weakLayout, tabWeak, recommendView;

    private View tabLeft;

    private View bottomLayout;
    private View remindView;
    private TextView actionButton;

    /**
     * Stays -1 until the header data arrives, then holds the status code from the server.
     */
    private int examStatus = -1;
    /**
     * Counts forwarded pre-action calls. It is never reset, so only the first load in this
     * fragment's life reaches the base pre-action handling.
     */
    private int preActionCount = 0;

    private ShareService shareService;

    private SwipeRefreshLayout refreshLayout;

    private ExaminationHeaderView headerView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The service is looked up by the key "service_share" and cast. The share listener depends
        // on this cast succeeding.
        shareService = (ShareService) getSystemService("service_share");
        setSlideable(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            examId = arguments.getString("EXTRA_INTENT_EXAM_ID");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_eng_exam_detail_new, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("结果统计");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        bottomLayout = view.findViewById(R.id.rl_bottom);
        remindView = view.findViewById(R.id.tv_gas);
        actionButton = (TextView) view.findViewById(R.id.tv_btn);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled, so the refresh layout only contributes its spinner colour
        // here.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.blue_default));

        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
        itemAdapter = new ItemAdapter(getChildFragmentManager());
        // The pager subclass builds its own tab strip in initTabsArea and turns off custom touch
        // handling. onStickChanged is left empty on purpose, so sticking the header has no side
        // effect.
        headerViewPager = new MagicHeaderViewPager(getActivity()) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                LinearLayout layout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(55.0F));
                LinearLayout tabHeader = (LinearLayout) View.inflate(getActivity(), R.layout.layout_homework_detail_tab, null);
                tabLeft = tabHeader.findViewById(R.id.tab_l);
                tabRight = (TextView) tabHeader.findViewById(R.id.tab_r);
                tabRight.setText("答题统计");

                weakLayout = tabHeader.findViewById(R.id.ll_ch_weak);
                tabWeak = tabHeader.findViewById(R.id.tab_w);
                recommendView = tabHeader.findViewById(R.id.tv_recommend);
                // The "recommend" badge on the weak-question tab stays visible until that tab has
                // been opened once. updateTabState case 2 stores the flag that hides it for good.
                if (PreferencesController.getBoolean("show_recommend_weak_question_tab", false)) {
                    recommendView.setVisibility(View.GONE);
                } else {
                    recommendView.setVisibility(View.VISIBLE);
                }
                // Selects tab 0 at build time to match the pager's initial page, using the same
                // styling that updateTabState applies for index 0.
                currentTab = 0;
                // tab_l is cast to TextView here, so the layout must declare it as a TextView or
                // this throws ClassCastException.
                setTabStyle((TextView) tabLeft, tabRight);
                tabLeft.setSelected(true);
                tabRight.setSelected(false);
                tabWeak.setSelected(false);
                tabLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                tabRight.setBackgroundColor(Color.parseColor("#f6f8fa"));
                tabWeak.setBackgroundColor(Color.parseColor("#f6f8fa"));

                tabLeft.setOnClickListener(tabClickListener);
                tabRight.setOnClickListener(tabClickListener);
                tabWeak.setOnClickListener(tabClickListener);

                // The wrapper is added to the container at a fixed height of 55dp, and the
                // inflated header fills the wrapper.
                container.addView(layout, layoutParams);
                layout.addView(tabHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                setTabsArea(layout);
                setPagerSlidingTabStrip(tabHeader);

            }

            @Override
            public void onStickChanged(boolean stick) {
            }

            @Override
            public boolean isCustomTouchEnabled() {
                return false;
            }
        };
        // Keeps one page on each side of the current page alive.
        headerViewPager.setoffScreenPageLimit(1);
        headerViewPager.setPagerAdapter(itemAdapter);

        rootLayout.addView(headerViewPager, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        headerView = new ExaminationHeaderView(getActivity());
        headerView.initView();
        headerViewPager.addHeaderView(headerView);
        // Both swipes and tab clicks end up here, so updateTabState is the single place where
        // currentTab and the tab styles change.
        headerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabState(position);
            }
        });
        // Logs an analytics event and then starts the header request. The pages are built later,
        // in onGet.
        BoxLogUtils.logEvent("8061", false);
        loadData(ACTION_HEADER_DATA, 1);
    }

    /**
     * Does nothing when the tab is already current. Otherwise it moves the pager and leaves
     * currentTab to be updated through onPageSelected.
     */
    private void selectTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        headerViewPager.setCurrentItem(tab);
    }

    private static final int ACTION_HEADER_DATA = 1;
    private static final int ACTION_ENG_EXAM_DESC_LIST = 2;

    /**
     * 点击事件监听
     */
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the left, right and weak tab ids to pages 0, 1 and 2. The btn_assign_again case
            // does nothing.
            switch (view.getId()) {
                case R.id.tab_l:
                    selectTab(0);
                    break;
                case R.id.tab_r:
                    selectTab(1);
                    break;
                case R.id.btn_assign_again:
                    break;
                case R.id.tab_w:
                    selectTab(2);
                    break;
            }
        }
    };

    /**
     * Sets the right tab's label and gives the left tab the white selected background and the
     * right tab the grey one. The weak tab is left unchanged.
     */
    protected void setTabStyle(TextView tabLeft, TextView tabRight) {
        tabRight.setText("答题统计");
        tabLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        tabRight.setBackgroundColor(Color.parseColor("#f6f8fa"));
    }

    /**
     * 根据current item更新tab选中状态
     */
    private void updateTabState(int current) {
        currentTab = current;
        switch (current) {
            case 0:
                tabLeft.setSelected(true);
                tabRight.setSelected(false);
                tabWeak.setSelected(false);
                tabLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                tabRight.setBackgroundColor(Color.parseColor("#f6f8fa"));
                tabWeak.setBackgroundColor(Color.parseColor("#f6f8fa"));
                break;
            case 1:
                tabLeft.setSelected(false);
                tabRight.setSelected(true);
                tabWeak.setSelected(false);

                tabRight.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                tabLeft.setBackgroundColor(Color.parseColor("#f6f8fa"));
                tabWeak.setBackgroundColor(Color.parseColor("#f6f8fa"));
                break;
            case 2:
                tabLeft.setSelected(false);
                tabRight.setSelected(false);
                tabWeak.setSelected(true);
                tabLeft.setBackgroundColor(Color.parseColor("#f6f8fa"));
                tabRight.setBackgroundColor(Color.parseColor("#f6f8fa"));
                tabWeak.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                // Opening the weak-question tab stores the preference and hides the badge, so
                // initTabsArea keeps it hidden from now on.
                PreferencesController.setBoolean("show_recommend_weak_question_tab", true);
                recommendView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        if (preActionCount == 0) {
            super.onPreAction(action, pageNo);
            preActionCount++;
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        DataAcquirer dataAcquirer = new DataAcquirer();
        if (action == ACTION_HEADER_DATA) {
            String url = OnlineServices.getExamDetailUrl(examId);
            BaseObject baseObject = dataAcquirer.get(url, new OnlineExaminationDetailInfo());
            return baseObject;
        }
        if (action == ACTION_ENG_EXAM_DESC_LIST) {
            String url = OnlineServices.getEnglishExamQuestionListUrl(examId);
            BaseObject baseObject = dataAcquirer.get(url, new EnglishExamDetailQuestionList());
            return baseObject;
        }
        return null;
    }

    @Override
    public void onGet(int action, int pageNo, final BaseObject baseObject, Object... objects) {
        super.onGet(action, pageNo, baseObject, objects);
        // Exam status 3 waits for the second request before building any pages. Every other status
        // builds the pages here, without question data.
        if (action == ACTION_HEADER_DATA && baseObject instanceof OnlineExaminationDetailInfo) {
            detailInfo = (OnlineExaminationDetailInfo) baseObject;
            headerView.setData(detailInfo);
            headerView.setExamNum(detailInfo);
            // 2=考试中 3=考试结束
            examStatus = detailInfo.status;
            remindView.setVisibility(View.GONE);
            if (examStatus == 3) {
                loadData(ACTION_ENG_EXAM_DESC_LIST, 1);
            } else {
                if (examStatus == 2) {
                    // The reminder appears only while the exam runs and participation is below 50.
                    // For example, 49 shows it and 50 does not. The bottom button then opens the
                    // share dialog.
                    if (detailInfo.participationRate < 50) {
                        remindView.setVisibility(View.VISIBLE);
                    }
                    actionButton.setText("通知家长督促学生参与");
                    bottomLayout.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareDialog();
                        }
                    });


                }
                // The top margin for empty views comes from the left tab's on-screen bounds. For
                // example, top 300 and bottom 465 give 465×1.5−300 = 397.5, which the int cast
                // truncates to 397.
                Rect tabRect = new Rect();
                tabLeft.getGlobalVisibleRect(tabRect);
                int marginTop = (int) (tabRect.bottom * 1.5 - tabRect.top);

                // Each page gets a copy of this fragment's arguments, so it also receives the exam
                // id under its original key.
                Bundle bundle = new Bundle(getArguments());
                bundle.putInt("key_empty_margin_top", marginTop);
                bundle.putSerializable("EnglishExamSubmitInfo", detailInfo);
                EnExamStudentListFragment studentListFragment = BaseUIFragment.newFragment(getActivity(), EnExamStudentListFragment.class);
                studentListFragment.setArguments(bundle);
                studentListFragment.setAnimationType(AnimType.ANIM_NONE);
                fragments.add(studentListFragment);

                Bundle questionsBundle = new Bundle(getArguments());
                EngExamQuestionsDetailFragment engExamQuestionsDetailFragment = BaseUIFragment.newFragment(getActivity(), EngExamQuestionsDetailFragment.class);
                questionsBundle.putInt("key_empty_margin_top", marginTop);
                questionsBundle.putInt("key_english_exam_status", detailInfo.status);
                engExamQuestionsDetailFragment.setArguments(questionsBundle);
                fragments.add(engExamQuestionsDetailFragment);
                itemAdapter.setFragments(fragments);
            }
        } else if (action == ACTION_ENG_EXAM_DESC_LIST) {
            // Here the response is cast without a type check, because the action code alone
            // decides it is a question list. The question list is copied into an ArrayList so it
            // can be stored in the bundle as Serializable.
            Bundle bundle = new Bundle(getArguments());
            bundle.putSerializable("EnglishExamSubmitInfo", detailInfo);
            EnExamStudentListFragment studentListFragment = BaseUIFragment.newFragment(getActivity(), EnExamStudentListFragment.class);
            studentListFragment.setArguments(bundle);
            studentListFragment.setAnimationType(AnimType.ANIM_NONE);
            fragments.add(studentListFragment);

            EnglishExamDetailQuestionList examDetailQuestionList = (EnglishExamDetailQuestionList) baseObject;
            ArrayList questions = new ArrayList<>();
            questions.addAll(examDetailQuestionList.questionList);
            Bundle questionsBundle = new Bundle(getArguments());
            questionsBundle.putSerializable("key_english_exam_question_data", questions);
            questionsBundle.putInt("key_english_exam_status", detailInfo.status);
            questionsBundle.putString("key_english_exam_id", examId);
            EngExamQuestionsDetailFragment engExamQuestionsDetailFragment = BaseUIFragment.newFragment(getActivity(), EngExamQuestionsDetailFragment.class);
            engExamQuestionsDetailFragment.setArguments(questionsBundle);
            fragments.add(engExamQuestionsDetailFragment);

            itemAdapter.setFragments(fragments);

            String actionStr;
            // An empty report URL changes the button text and leaves the button without a click
            // listener. A non-empty URL wires up clickListener, which opens the report.
            if (TextUtils.isEmpty(detailInfo.reportUrl)) {
                actionStr = "请稍后查看班级专属报告";
            } else {
                actionStr = "查看班级报告";
            }
            actionButton.setText(actionStr);
            bottomLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(detailInfo.reportUrl)) {
                actionButton.setOnClickListener(clickListener);
            }else{
                bottomLayout.setEnabled(false);
            }
        }
    }

    /**
     * Opens the class report in a web page, with a fixed title and the report URL from the exam
     * detail. The params map is built but never passed anywhere.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("paperid", examId);
            Bundle bundle = new Bundle();
            bundle.putString(WebFragment.TITLE, "班级报告");
            bundle.putString(WebFragment.WEBURL, detailInfo.reportUrl);
            WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
            showFragment(webFragment);
        }
    };

    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject, Object... objects) {
        super.onFail(action, pageNo, baseObject, objects);
        showContent();
        String msg = ErrorManager.getInstance().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showToast(getActivity(), msg);
    }

    private NewShareDialog shareDialog;

    /**
     * Creates a new bottom share dialog on each call, attaches shareListener and allows tapping
     * outside to cancel it. It returns without showing when the dialog is already visible.
     */
    private void showShareDialog() {
        shareDialog = FrameDialog.createBottomDialog(getActivity(), NewShareDialog.class, 0, null);
        shareDialog.setOnShareDialogListener(shareListener);
        shareDialog.setOutsideCancelable(true);

        if (shareDialog == null || shareDialog.isShown()) {
            return;
        }
        shareDialog.show(this);
    }

    /**
     * 分享按钮点击
     */
    private DialogUtils.OnShareDialogListener shareListener = new DialogUtils.OnShareDialogListener() {
        @Override
        public void onShare(FrameDialog dialog, int position) {
            ShareContent content = new ShareContent();
            content.title = getShareTitle();
            content.text = getShareContent();
            content.titleUrl = detailInfo.shareUrl;
            content.comment = getResources().getString(R.string.share_to_invite_teacher_desc);
            content.imageUrl = getString(R.string.logo_url);
            content.url = detailInfo.shareUrl;
            content.site = getResources().getString(R.string.share_title);
            content.siteUrl = "http://share.example";
            String channel = "";
            if (position == 1) {
                channel = "bq1d";
                shareService.shareToWechat(getActivity(), content, null);
            } else if (position == 2) {
                channel = "bq1e";
                shareService.shareToWechatMoments(getActivity(), content, null);
            } else if (position == 3) {
                channel = "bq1f";
                shareService.shareToQQ(getActivity(), content, null);
            } else if (position == 4) {
                channel = "bq1g";
                shareService.shareToQZone(getActivity(), content, null);
            } else if (position == 5) {
                shareService.shareToSms(getActivity(), content, null);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("channel", "bq1h");
            BoxLogUtils.logEvent(channel, params, false);
            dialog.dismiss();
        }
    };

    /**
     * Status 3 shares the report title. Any other status formats the invite title with the exam
     * name.
     */
    private String getShareTitle() {
        if (detailInfo.status == 3) {
            return getString(R.string.share_title_exam_report);
        } else {
            return String.format(getString(R.string.share_title_join_exam), detailInfo.examName);
        }
    }

    private String getShareContent() {
        if (detailInfo.status == 3) {
            return getString(R.string.share_content_exam_report);
        } else {
            // endTime is multiplied by a long literal, which turns seconds into milliseconds in
            // long arithmetic. For example, 3,000,000 gives 3,000,000,000, which is larger than an
            // int can hold.
            return String.format(getString(R.string.share_content_join_exam),
                    DateUtils.formatDate(detailInfo.endTime * 1000L, "MM月dd日"));
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (handler != null) {
            // A fresh message's what is 0, so this call and the next remove pending messages with
            // what 0 and what 1. This stops a queued header reload from firing after destroy.
            handler.removeMessages(handler.obtainMessage().what);
            handler.removeMessages(1);
        }
    }

    /**
     * Reloads the header data for any message it receives. As an anonymous inner class it holds
     * this fragment, and the annotation turns off the lint warning about that.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadData(ACTION_HEADER_DATA, 1);
        }
    };
}
