/*
 * Shows one student's answers to an English exam. Unlike the summary-driven header of the other
 * detail screens, the score, level and time in the header come from the response.
 * onViewCreatedImpl builds an empty header and list and starts the load. onProcess fetches the
 * detail, and onGet passes it to bindExamInfo, which fills the header and the adapter. There is no
 * sharing or audio handling.
 */
package com.cyvorio.rc.teacher.modules.homework.exam;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineEngExamStudentDetailInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineExaminationDetailInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkMultiDetailAdapter;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

public class EngExamStudentDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    private HomeworkMultiDetailAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private String examId;
    private OnlineExaminationDetailInfo.ExaminationItem examItem;
    private TextView scoreText;
    private TextView levelText;
    private TextView rightRateText;
    private TextView timeText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments examItem stays null, and onViewCreatedImpl throws on
        // examItem.studentName.
        if (getArguments() != null) {
            examId = getArguments().getString("EXTRA_INTENT_EXAM_ID");
            examItem = (OnlineExaminationDetailInfo.ExaminationItem) getArguments().getSerializable("info");
        }
        return View.inflate(getActivity(), R.layout.fragment_eng_exam_student_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // examItem is used only for this title and for the studentId in onProcess. The header
        // values come from the response.
        getUIFragmentHelper().getTitleBar().setTitle(examItem.studentName + "作答详情");
        View headerView = View.inflate(getActivity(), R.layout.header_student_eng_exam_student_detail, null);

        // These views stay empty until bindExamInfo runs on a successful load.
        scoreText = (TextView) headerView.findViewById(R.id.tv_exam_score);
        levelText = (TextView) headerView.findViewById(R.id.tv_exam_level);
        rightRateText = (TextView) headerView.findViewById(R.id.tv_exam_right_rate);
        timeText = (TextView) headerView.findViewById(R.id.tv_exam_time);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 2 is the refresh; onPreAction calls showContent for it.
                loadDefaultData(2);
            }
        });
        listView = (ListView) view.findViewById(R.id.homework_list);
        listView.addHeaderView(headerView);
        // The adapter gets null as the subject type, and no item is stamped with one.
        listView.setAdapter(adapter = new HomeworkMultiDetailAdapter(this, getActivity(), null));
        // The first load, with action 0 and page 1. Only a refresh (page 2) makes onPreAction call
        // showContent.
        loadData(0, 1);
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        super.onPreAction(action, pageNo);
        if (pageNo == 2) {
            showContent();
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... args) {
        // Uses the same URL as the Chinese exam screen, parsed into the English detail type.
        String url = OnlineServices.getExamStudentDetailUrl(examId, examItem.studentId);
        DataAcquirer<OnlineEngExamStudentDetailInfo> request = new DataAcquirer<OnlineEngExamStudentDetailInfo>();
        OnlineEngExamStudentDetailInfo examDetailInfo = new OnlineEngExamStudentDetailInfo();
        return request.acquire(url, examDetailInfo, -1L);
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject) {
        super.onGet(action, pageNo, baseObject);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The cast assumes the response is the English detail type built in onProcess.
        bindExamInfo((OnlineEngExamStudentDetailInfo) baseObject);
    }

    private void bindExamInfo(OnlineEngExamStudentDetailInfo info) {
        // A null response leaves the header and the list as they were.
        if (info == null) {
            return;
        }
        // Concatenating with "" turns the score into text, so 95 is shown as "95".
        scoreText.setText("" + info.score);
        levelText.setText(info.level);
        // rightRate is used as received, with no percent conversion. The text is set, but the view
        // is hidden right after.
        rightRateText.setText("正确率：" + info.rightRate + "%");
        rightRateText.setVisibility(View.GONE);
        // Reports the visibility change to the GrowingIO agent, which tracks view visibility.
        VdsAgent.onSetViewVisibility(rightRateText, View.GONE);
        timeText.setText("用时：" + DateUtils.formatDuration(info.spendTime));
        // Only a non-null adapter receives the items. The whole list is replaced on each load.
        if (adapter != null) {
            adapter.setItems(info.detailList);
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

}
