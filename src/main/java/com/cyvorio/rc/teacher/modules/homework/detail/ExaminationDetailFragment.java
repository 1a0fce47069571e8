/*
 * Shows a teacher the result statistics of one online exam, whose id comes from the fragment
 * arguments. loadData(1, 1) leads the base fragment to call onProcess, which fetches the exam
 * detail, and then onGet, which sets the header, list adapter and bottom button by exam status (1,
 * 2 or 3). A Handler reloads the data when a not-yet-started exam reaches its start time and every
 * minute while it runs. onDestroyImpl cancels both kinds of pending message. The title-bar button,
 * bottom button and adapter callbacks read the stored status and detail to open toasts, a share
 * dialog, a report page, the paper analysis or one student's detail.
 */
package com.cyvorio.rc.teacher.modules.homework.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo.ExaminationItem;
import com.cyvorio.rc.teacher.modules.homework.adapter.ExaminationDetailListAdapter;
import com.cyvorio.rc.teacher.modules.homework.adapter.ExaminationFinishDetailListAdapter;
import com.cyvorio.rc.teacher.modules.homework.analyze.HomeworkAnalyzeFragment;
import com.cyvorio.rc.teacher.modules.homework.dialog.ExamLevelIntroduceDialog;
import com.cyvorio.rc.teacher.modules.homework.dialog.ExamResitIntroduceDialog;
import com.cyvorio.rc.teacher.modules.homework.exam.ExamSingleStudentDetailFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.ToastUtil;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.ExaminationHeaderView;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考试结果统计
 */
public class ExaminationDetailFragment extends BaseUIFragment<UIFragmentHelper> implements
        ExaminationFinishDetailListAdapter.NoticeListener {

    /**
     * 考试Id
     */
    private String examId;

    /**
     * 属性 数据
     */
    private OnlineExaminationDetailInfo detailInfo;

    /**
     * 考试状态，默认-1,未开始,1,进行中,2,结束3
     */
    private int examStatus = -1;

    /**
     * 列表
     */
    @AttachViewId(R.id.examination_list)
    private ListView listView;
    /**
     * 头部 属性图
     */
    private ExaminationHeaderView headerView;
    /**
     * 列表适配器
     */
    private ExaminationDetailListAdapter detailAdapter;
    /**
     * Adapter set on the list only for status 3; this fragment registers itself as its notice
     * listener, so the intro and student-detail methods at the bottom receive its callbacks.
     */
    private ExaminationFinishDetailListAdapter finishDetailAdapter;
    /**
     * 共享Service
     */
    private ShareService shareService;
    /**
     * Panel background: a drawable for status 1, plain white for statuses 2 and 3.
     */
    private LinearLayout panelLayout;
    /**
     * 共享弹窗
     */
    private NewShareDialog shareDialog;
    /**
     * 底部按钮：通知家长/班级报告/分享成绩单
     */
    private TextView actionButton;
    /**
     * 判断是否已执行了preAction
     */
    private int preActionCount = 0;

    /**
     * 一分钟刷新Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, whatever its what value, reloads page 1 of load type 1. onGet then
            // decides, from the new status, whether to schedule another reload.
            loadData(1, 1);
        }
    };
    /**
     * Bar holding actionButton. onGet makes it visible only in status 2, or in status 3 when a
     * report or share URL is present.
     */
    private RelativeLayout bottomLayout;
    /**
     * Hint that onGet hides on every result and shows again only in status 2 with a participation
     * rate under 50.
     */
    private View gasView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Looked up once per creation; only the share listener uses it.
        shareService = (ShareService) getSystemService("service_share");
        setSlideable(true);
        Bundle args = getArguments();
        // Without arguments examId stays null and is passed unchanged to the detail URL builder.
        if (args != null) {
            examId = args.getString("EXTRA_INTENT_EXAM_ID");

        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_examination_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("结果统计");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        // The right button's behaviour depends on examStatus, which stays -1 until the first
        // result arrives, so a tap before then does nothing.
        getUIFragmentHelper().getTitleBar().setRightText(getString(R.string.examination_detail_exercise), clickListener);
        panelLayout = (LinearLayout) view.findViewById(R.id.ll_Panel);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        gasView = view.findViewById(R.id.tv_gas);
        actionButton = (TextView) view.findViewById(R.id.tv_btn);
        // Older Android ListView versions accept header views only before an adapter is set, so
        // the header is added here, ahead of every setAdapter call in onGet.
        headerView = new ExaminationHeaderView(getActivity());
        if (listView != null) {
            listView.addHeaderView(headerView);
        }
        detailAdapter = new ExaminationDetailListAdapter(getActivity());
        finishDetailAdapter = new ExaminationFinishDetailListAdapter(getActivity());
        // Must be registered before any status-3 result binds this adapter, or its row callbacks
        // would have no receiver.
        finishDetailAdapter.setNoticeListener(this);
        // First load; later loads come only from refreshHandler.
        loadData(1, 1);

    }

    @Override
    public void onPreAction(int loadType, int pageNum) {
        // Only the first load reaches the base pre-action. The minute-by-minute reloads from
        // refreshHandler pass through here and skip it.
        if (preActionCount == 0) {
            super.onPreAction(loadType, pageNum);
            preActionCount++;
        }
    }

    @Override
    public BaseObject onProcess(int loadType, int pageNum, Object... param) {
        // Every load in this fragment uses type 1; any other type yields no data.
        if (loadType == 1) {
            String url = OnlineServices.getExamDetailUrl(examId);
            DataAcquirer<OnlineExaminationDetailInfo> dataAcquirer = new DataAcquirer<OnlineExaminationDetailInfo>();
            return dataAcquirer.get(url, new OnlineExaminationDetailInfo());
        }
        return null;
    }

    @Override
    public void onGet(int loadType, int pageNum, BaseObject result, Object... param) {
        super.onGet(loadType, pageNum, result, param);
        // Results of another type or class are ignored, and detailInfo keeps its previous value.
        if (loadType == 1 && result instanceof OnlineExaminationDetailInfo) {
            detailInfo = (OnlineExaminationDetailInfo) result;
            headerView.setData(detailInfo);
            // Stored separately so the title-bar listener can branch without touching detailInfo.
            examStatus = detailInfo.status;
            // Reset on every result so a hint from an earlier status-2 load does not linger.
            gasView.setVisibility(View.GONE);
            if (detailInfo.status == 1) {
                panelLayout.setBackgroundResource(R.drawable.bg_exam_before);
                getUIFragmentHelper().getTitleBar().setRightTextEnable(false);
                listView.setDivider(null);
                listView.setAdapter(detailAdapter);
                detailAdapter.setStatus(1);
                // Status 1 binds one empty item, so the adapter has exactly one row for the
                // not-started view.
                List<ExaminationItem> list = new ArrayList<ExaminationItem>();
                list.add(new ExaminationItem());
                detailAdapter.setItems(list);
                // startTime is in seconds. For example, with startTime 1000 and a clock of 940000
                // ms, 940 < 1000 and the reload is delayed 1000000 − 940000 = 60000 ms. Once the
                // start has passed, nothing is scheduled.
                if (System.currentTimeMillis() / 1000 < detailInfo.startTime) {
                    refreshHandler.sendEmptyMessageDelayed(1, detailInfo.startTime * 1000 - System.currentTimeMillis());
                }

            } else if (detailInfo.status == 2) {
                // Hint shown when the participation rate is below 50; at exactly 50 it stays
                // hidden.
                if (detailInfo.participationRate < 50) {
                    gasView.setVisibility(View.VISIBLE);
                }
                actionButton.setText("通知家长督促学生参与");
                bottomLayout.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareExamination();
                    }
                });
                panelLayout.setBackgroundColor(getResources().getColor(R.color.white));
                getUIFragmentHelper().getTitleBar().setRightTextEnable(false);
                // Each status-2 result schedules one more reload after 60 s, so the chain
                // continues only while the server keeps returning status 2. obtainMessage()
                // carries what = 0.
                refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(), 60000);
                // The merged list is ordered submitted, answering, absent. Each item's statusText
                // is set in place, and null entries are skipped.
                List<ExaminationItem> list = new ArrayList<ExaminationItem>();
                if (detailInfo.submittedList != null && detailInfo.submittedList.size() > 0) {
                    int size = detailInfo.submittedList.size();
                    for (int i = 0; i < size; i++) {
                        ExaminationItem item = detailInfo.submittedList.get(i);
                        if (item != null) {
                            item.statusText = "已交卷";
                            list.add(item);
                        }
                    }
                }
                if (detailInfo.answeringList != null && detailInfo.answeringList.size() > 0) {
                    int size = detailInfo.answeringList.size();
                    for (int i = 0; i < size; i++) {
                        ExaminationItem item = detailInfo.answeringList.get(i);
                        if (item != null) {
                            item.statusText = "作答中";
                            list.add(item);
                        }
                    }
                }
                if (detailInfo.absentList != null && detailInfo.absentList.size() > 0) {
                    int size = detailInfo.absentList.size();
                    for (int i = 0; i < size; i++) {
                        ExaminationItem item = detailInfo.absentList.get(i);
                        if (item != null) {
                            item.statusText = "未参与";
                            list.add(item);
                        }
                    }
                }

                listView.setAdapter(detailAdapter);
                detailAdapter.setStatus(2);
                // Summary built from submitCount and totalCount, e.g. 18 and 30 fill the format's
                // two placeholders in that order.
                detailAdapter.setSubmitText(String.format(getString(R.string.examination_submit_number), detailInfo.submitCount,
                        detailInfo.totalCount));
                detailAdapter.setItems(list);

            } else if (detailInfo.status == 3) {
                // The report URL takes priority; the share URL is used only when no report exists.
                // With neither, the bar's visibility is left as it was.
                if (!TextUtils.isEmpty(detailInfo.reportUrl)) {
                    actionButton.setText("查看班级报告");
                    bottomLayout.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the click with the exam id, then opens the report URL in a
                            // WebFragment titled for the class report.
                            HashMap<String, String> param = new HashMap<>();
                            param.put("paperid",examId);
                            BoxLogUtils.logEvent("1127",param,false);
                            Bundle bundle = new Bundle();
                            bundle.putString(WebFragment.TITLE, "班级报告");
                            bundle.putString(WebFragment.WEBURL, detailInfo.reportUrl);
                            WebFragment   webFragment = (WebFragment) Fragment.instantiate(getActivity(),WebFragment.class.getName(), bundle);
                            showFragment(webFragment);
                        }
                    };
                    actionButton.setOnClickListener(clickListener);

                } else if(!TextUtils.isEmpty(detailInfo.shareUrl)){
                    actionButton.setText("分享成绩单给家长");
                    bottomLayout.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareExamination();
                        }
                    });
                }
                panelLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // Paper analysis is offered only once the exam has finished.
                getUIFragmentHelper().getTitleBar().setRightTextEnable(true);
                List<ExaminationItem> list = new ArrayList<ExaminationItem>();
                if (detailInfo.submittedList != null && detailInfo.submittedList.size() > 0) {
                    // Group headings are put on the first element of each non-empty group. Lists
                    // are appended whole in the order submitted, resit, absent, so each heading
                    // starts its group.
                    detailInfo.submittedList.get(0).groupTitle = String.format(getString(R.string.examination_submit_number),
                            detailInfo.submitCount, detailInfo.totalCount);
                    list.addAll(detailInfo.submittedList);
                }
                if (detailInfo.resitList != null && detailInfo.resitList.size() > 0) {
                    detailInfo.resitList.get(0).groupTitle = String.format(getString(R.string.examination_resit_number),
                            detailInfo.resitCount, detailInfo.totalCount);
                    list.addAll(detailInfo.resitList);
                }
                if (detailInfo.absentList != null && detailInfo.absentList.size() > 0) {
                    detailInfo.absentList.get(0).groupTitle = "未参与";
                    list.addAll(detailInfo.absentList);
                }
                // Status 3 swaps in the finished-exam adapter, which shows group titles rather
                // than statusText.
                listView.setAdapter(finishDetailAdapter);
                finishDetailAdapter.setItems(list);
            }
        }

    }

    @Override
    public void onFail(int loadType, int pageNum, BaseObject result, Object... param) {
        super.onFail(loadType, pageNum, result, param);
        // showContent is called before the toast so the error does not leave the loading view up.
        showContent();
        // The hint is built from the failed result's raw payload and its error description.
        String errorStr = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtil.showShortToast(getActivity(), errorStr);
    }

    /**
     * 标题栏右侧按钮的点击事件
     */
    private OnBaseClickListener clickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View v) {
            // During statuses 1 and 2 the button only explains, by toast, that the paper can't be
            // viewed yet; status -1 falls through with no action.
            if (examStatus == 1 || examStatus == 2) {
                ToastUtil.showShortToast(getActivity(), getString(R.string.examination_exercise_toast));
            } else if (examStatus == 3) {
                // 查看试卷
                UmengUtils.onEvent(UmengUtils.EVENT_EXAM_ANALYZE);
                // detailInfo is checked because the analysis arguments need its submit count and
                // subject type.
                if (detailInfo != null) {
                    Bundle bundle = new Bundle();
                    // Opens the analysis in homework-type 1 mode, keyed by the exam id as homework
                    // id.
                    bundle.putInt("math_homework_type", 1);
                    bundle.putInt("submitNum", detailInfo.submitCount);
                    bundle.putString("homework_id", examId);
                    bundle.putString("subject_type", detailInfo.subjectType);
                    HomeworkAnalyzeFragment homeworkAnalyzeFragment = (HomeworkAnalyzeFragment) Fragment
                            .instantiate(getActivity(), HomeworkAnalyzeFragment.class.getName(), bundle);
                    showFragment(homeworkAnalyzeFragment);
                }
            }
        }
    };

    /**
     * 引导用户分享链接
     */
    private void shareExamination() {
        // A new bottom dialog is built on every tap, with all channels shown and shareListener
        // attached. The shown-state check only guards the show call.
        shareDialog = FrameDialog.createBottomDialog(getActivity(), NewShareDialog.class, 0, null);
        shareDialog.setOnShareDialogListener(shareListener);
        shareDialog.setShowAllChannels(true);
        if (shareDialog != null && !shareDialog.isShown()) {
            shareDialog.show(this);
        }
    }

    private DialogUtils.OnShareDialogListener shareListener = new DialogUtils.OnShareDialogListener() {
        @Override
        public void onShare(FrameDialog dialog, int type) {
            // All fields come from detailInfo and string resources at tap time. Both the link and
            // the title link use shareUrl.
            final ShareContent sc = new ShareContent();
            sc.title = getShareTitle();
            sc.text = getShareContent();
            sc.titleUrl = detailInfo.shareUrl;
            sc.comment = getResources().getString(R.string.share_to_invite_teacher_desc);
            sc.imageUrl = getString(R.string.logo_url);
            sc.url = detailInfo.shareUrl;
            sc.site = getResources().getString(R.string.share_title);
            sc.siteUrl = "http://share.example";
            String channel = "";
            // Types 1 to 4 each pick an event name and call the matching share method; type 5
            // shares by SMS and leaves the event name as initialised.
            if (type == 1) {
                channel = "bq1d";
                shareService.shareToWechat(getActivity(), sc, null);
            } else if (type == 2) {
                channel = "bq1e";
                shareService.shareToWechatMoments(getActivity(), sc, null);
            } else if (type == 3) {
                channel = "bq1f";
                shareService.shareToQQ(getActivity(), sc, null);
            } else if (type == 4) {
                channel = "bq1g";
                shareService.shareToQZone(getActivity(), sc, null);
            } else if (type == 5) {
                shareService.shareToSms(getActivity(), sc, null);
            }
            // The event is logged under the chosen name with a fixed channel parameter, after
            // which the dialog is dismissed whatever the type.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("channel", "bq1h");
            BoxLogUtils.logEvent(channel, param, false);
            dialog.dismiss();
        }
    };

    private String getShareTitle() {
        // A finished exam (status 3) shares the report title. Any other status shares an
        // invitation title formatted with the exam name.
        if(detailInfo.status == 3){
            return getString(R.string.share_title_exam_report);
        }else{
            return String.format(getString(R.string.share_title_join_exam), detailInfo.examName);
        }
    }

    private String getShareContent() {
        if(detailInfo.status == 3){
            return getString(R.string.share_content_exam_report);
        }else{
            // endTime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic
            // before formatting as month and day.
            return String.format(getString(R.string.share_content_join_exam),DateUtils.formatDate(detailInfo.endTime * 1000L,"MM月dd日"));
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (refreshHandler != null) {
            // Removes what = 0, the periodic status-2 message from obtainMessage(), and then what
            // = 1, the start-time message from status 1. Either one could otherwise reload after
            // destruction.
            refreshHandler.removeMessages(refreshHandler.obtainMessage().what);
            refreshHandler.removeMessages(1);
        }
    }


    @Override
    public void showLevelIntroduce() {
        UmengUtils.onEvent(UmengUtils.EVENT_EXAM_LEVEL_INTRO);
        ExamLevelIntroduceDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), ExamLevelIntroduceDialog.class, 35, null);
        dialog.show(this);
    }

    @Override
    public void showResitIntroduce() {
        UmengUtils.onEvent(UmengUtils.EVENT_EXAM_RESIT_INTRO);
        ExamResitIntroduceDialog dialog =
                FrameDialog.createCenterDialog(getActivity(), ExamResitIntroduceDialog.class, 35, null);
        dialog.show(this);
    }

    @Override
    public void openStudentDetail(OnlineExaminationDetailInfo.ExaminationItem info) {
        UmengUtils.onEvent(UmengUtils.EVENT_EXAM_STUDENT_DETAIL);
        // The new arguments copy this fragment's own, so the exam id travels along, then add the
        // tapped item and the subject type from detailInfo.
        Bundle argument = new Bundle(getArguments());
        argument.putSerializable("info", info);
        argument.putString("subject_type", detailInfo.subjectType);
        ExamSingleStudentDetailFragment fragment =
                BaseUIFragment.newFragment(getActivity(), ExamSingleStudentDetailFragment.class);
        fragment.setArguments(argument);
        showFragment(fragment);
    }

}
