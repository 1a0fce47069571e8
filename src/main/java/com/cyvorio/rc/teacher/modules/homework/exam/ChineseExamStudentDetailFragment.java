/*
 * Shows one student's answers to a Chinese exam. The header comes from the summary row passed in
 * the arguments, and the list comes from a request that the base class drives. loadData or
 * loadDefaultData go through onPreAction, then onProcess builds and runs the request, and onGet or
 * onFail handle the result. onGet fills the adapter and stores the share link that the report
 * button's dialog reads. finish stops the shared audio player.
 */
package com.cyvorio.rc.teacher.modules.homework.exam;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineChineseExamDetailInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineMultiHomeworkDetailInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkMultiDetailAdapter;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.BoxLogUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.cyvorio.rc.teacher.widgets.dialog.NewShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChineseExamStudentDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    private HomeworkMultiDetailAdapter adapter;
    private LoadMoreListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the EXTRA_INTENT_EXAM_ID argument. Together with examItem.studentId it forms the
     * request URL in onProcess.
     */
    private String examId;
    /**
     * The serializable "info" argument. It supplies the title, the header values and the studentId
     * for the request. onViewCreatedImpl dereferences it without a check, so the arguments are
     * required.
     */
    private OnlineExaminationDetailInfo.ExaminationItem examItem;
    /**
     * Passed to the adapter and stamped onto every loaded item by attachSubject.
     */
    private String subjectType;

    private TextView reportButton;
    /**
     * Looked up from the application context under "player_bus". finish stops it through
     * releasePlayer.
     */
    private PlayerBusService playerService;

    private NewShareDialog shareDialog;
    private ShareService shareService;
    /**
     * Null until the first onGet, and replaced by each later successful load.
     */
    private String shareUrl;

    private TextView scoreText;
    private TextView levelText;
    private TextView rightRateText;
    private TextView timeText;

    /**
     * which picks the channel: 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 QZone. The link is read from
     * shareUrl at selection time, and only onGet sets shareUrl.
     */
    private DialogUtils.OnShareDialogListener shareListener = new DialogUtils.OnShareDialogListener() {

        @Override
        public void onShare(FrameDialog shareDialog, int which) {
            // A new ShareContent is built on every choice, so it always holds the shareUrl value
            // current at tap time.
            ShareContent shareContent = new ShareContent();
            shareContent.title = getString(R.string.share_title_exam_report);
            shareContent.text = getString(R.string.share_content_exam_report);
            shareContent.titleUrl = shareUrl;
            shareContent.comment = getResources().getString(R.string.share_to_invite_teacher_desc);
            shareContent.imageUrl = getString(R.string.logo_url);
            shareContent.url = shareUrl;
            shareContent.site = getResources().getString(R.string.share_title);
            shareContent.siteUrl = "http://app.example";
            // Stays empty when which is 5 or any value outside 1 to 4, and is logged that way.
            String eventId = "";
            if (which == 1) {
                eventId = "bq1d";
                shareService.shareToWeChat(getActivity(), shareContent, null);
            } else if (which == 2) {
                eventId = "bq1e";
                shareService.shareToWeChatMoments(getActivity(), shareContent, null);
            }else if (which == 3){
                eventId= "bq1f";
                shareService.shareToQQ(getActivity(),shareContent,null);
            }else if (which == 4){
                eventId= "bq1g";
                shareService.shareToQZone(getActivity(),shareContent,null);
            }else if (which == 5){
                shareService.shareToQZone(getActivity(),shareContent,null);
            }
            // Every channel sends the same "channel" parameter. Only eventId tells the choices
            // apart.
            HashMap<String, String> params = new HashMap<>();
            params.put("channel", "bq1h");
            BoxLogUtils.logEvent(eventId, params, false);
            // Runs after any value of which, so even an unmatched choice closes the dialog.
            shareDialog.dismiss();
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments all three fields stay null, and onViewCreatedImpl then throws on
        // examItem.studentName.
        if (getArguments() != null) {
            examId = getArguments().getString("EXTRA_INTENT_EXAM_ID");
            examItem = (OnlineExaminationDetailInfo.ExaminationItem) getArguments().getSerializable("info");
            subjectType = getArguments().getString("subject_type");
        }
        return View.inflate(getActivity(), R.layout.fragment_exam_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The student's name with "作答详情" appended becomes the title.
        getUIFragmentHelper().getTitleBar().setTitle(examItem.studentName + "作答详情");
        playerService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        shareService = (ShareService) getSystemService("service_share");
        View headerView = View.inflate(getActivity(), R.layout.layout_student_math_exam_detail_header, null);
        scoreText = (TextView) headerView.findViewById(R.id.tv_exam_score);
        levelText = (TextView) headerView.findViewById(R.id.tv_exam_level);
        rightRateText = (TextView) headerView.findViewById(R.id.tv_exam_right_rate);
        timeText = (TextView) headerView.findViewById(R.id.tv_exam_time);
        // The header is filled once from the passed summary. onGet never touches these views, so a
        // refresh does not change them.
        scoreText.setText(examItem.score);
        levelText.setText(examItem.level);
        // The int cast truncates: a toPercent result of 87.9 shows as "正确率：87%".
        rightRateText.setText("正确率：" + (int) MathUtils.toPercent(examItem.rightRate) + "%");
        timeText.setText("用时：" + DateUtils.formatDuration(examItem.spendTime));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 2 marks a pull-to-refresh. onPreAction calls showContent for that
                // page.
                loadDefaultData(2);
            }
        });
        listView = (LoadMoreListView) view.findViewById(R.id.homework_list);
        // The header is added before setAdapter, which ListView requires before API 19.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new HomeworkMultiDetailAdapter(this, getActivity(), subjectType));
        reportButton = (TextView) view.findViewById(R.id.tv_report);
        // The button is wired before any data loads, so the dialog can open while shareUrl is
        // still null.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showShareDialog();
            }
        });
        // This is the first load, with action 0 and page 1. onPreAction leaves the content display
        // to the base class for page 1.
        loadData(0, 1);
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        super.onPreAction(action, pageNo);
        // Only the refresh page 2 calls showContent here. The initial load with page 1
        // leaves it to the base class.
        if (pageNo == 2) {
            showContent();
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... args) {
        // The request URL is built from the exam id and the student id. Every page number fetches
        // the same URL.
        String url = OnlineServices.getExamStudentDetailUrl(examId, examItem.studentId);
        DataAcquirer<OnlineChineseExamDetailInfo> request = new DataAcquirer<OnlineChineseExamDetailInfo>();
        // An empty instance is passed to acquire, whose result is returned to the base class for
        // onGet or onFail.
        OnlineChineseExamDetailInfo examDetailInfo = new OnlineChineseExamDetailInfo();
        return request.acquire(url, examDetailInfo, -1L);
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject) {
        super.onGet(action, pageNo, baseObject);
        // The spinner is stopped on both success and failure, because onFail does the same.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The items are copied into a new list before stamping. The items themselves are shared,
        // so attachSubject changes the response's objects. addAll throws if detailList is null.
        List<OnlineMultiHomeworkDetailInfo.MultiHomeworkDetailInfo> detailInfos = new ArrayList<OnlineMultiHomeworkDetailInfo.MultiHomeworkDetailInfo>();
        OnlineChineseExamDetailInfo detailInfo = (OnlineChineseExamDetailInfo) baseObject;
        detailInfos.addAll(detailInfo.detailList);
        attachSubject(detailInfos, subjectType);
        // The share link is overwritten by each successful load, including a pull-to-refresh.
        shareUrl = detailInfo.shareUrl;
        // The whole item list is replaced, not appended, so a refresh does not duplicate rows.
        adapter.setItems(detailInfos);
    }

    private void showShareDialog() {
        // Every tap creates a new bottom dialog and overwrites the field. The isShown check guards
        // the call to show.
        shareDialog = FrameDialog
                .createBottomDialog(getActivity(), NewShareDialog.class, 0, null);
        shareDialog.setOnShareDialogListener(shareListener);
        shareDialog.setShowCancel(true);
        if (null != shareDialog && !shareDialog.isShown()) {
            shareDialog.show(this);
        }
    }

    /**
     * Sets subjectType on each item in place. An empty list does nothing.
     */
    private void attachSubject(List<OnlineMultiHomeworkDetailInfo.MultiHomeworkDetailInfo> detailList, String subjectType) {
        for (OnlineMultiHomeworkDetailInfo.MultiHomeworkDetailInfo detailInfo : detailList) {
            detailInfo.subjectType = subjectType;
        }
    }

    /**
     * Only the spinner is reset here. The list keeps whatever a previous successful load put in
     * it.
     */
    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void finish() {
        // The base finish runs first, and then the player is stopped.
        super.finish();
        releasePlayer();
    }

    private void releasePlayer() {
        // Any exception from stop is caught and printed, so finish always completes.
        if (playerService != null) {
            try {
                playerService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
