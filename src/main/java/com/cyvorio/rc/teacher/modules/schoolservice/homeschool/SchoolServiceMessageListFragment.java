/*
 * Shows a class's home-school messages as a pull-to-refresh list that loads further pages when the
 * last row comes into view, and sends row taps to participation and detail screens. Refresh and
 * load-more both request action 1. onProcess turns the timeline argument into a URL for the class
 * and fetches an OnlineSchooldServiceMesageList. onGet merges the result into the messages list,
 * clearing it first when flag is 1. The adapter holds the same messages instance, so onGet only
 * has to change it in place and call notifyDataSetChanged. Audio playback through the player bus
 * is stopped whenever the page stops being visible.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.BoxTitleBar;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.MessageListAdapter;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.OnlineSchooldServiceMesageList;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans.SchooldServiceMesageListBean;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.interfaces.SSBaseUIFragment;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolServiceMessageListFragment extends SSBaseUIFragment {
    /**
     * Stays an empty string unless the arguments carry a ClassItem. classId goes into every
     * request URL and className into the title.
     */
    private String classId = "";
    private String className = "";
    /**
     * Created in onViewCreatedImpl before the adapter, which keeps this same instance. Replacing
     * it afterwards would leave the adapter showing the old list.
     */
    private List<SchooldServiceMesageListBean> messages;
    private ClassItem classItem;
    private MessageListAdapter adapter;

    @AttachViewId(R.id.rl_empty_content)
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private PlayerBusService playerBus;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Looked up once here; setVisibleToUser relies on it to stop playback.
        playerBus = (PlayerBusService) getContext().getSystemService("player_bus");
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        super.setVisibleToUser(isVisible);
        LogUtil.e("SchoolService", "SchoolServiceMessageListFragment setVisibleToUser " + isVisible);
        // Hiding the page stops audio. Any exception from stop is caught and printed, so a
        // visibility change never throws from here.
        if (!isVisible) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The whole ClassItem is stored under the key "classId". Without it the title shows
            // only the suffix and requests use an empty class id.
            classItem = (ClassItem) args.getSerializable("classId");
            if (classItem != null) {
                classId = classItem.classId;
                className = classItem.className;

            }
        }
        return View.inflate(getActivity(), R.layout.fragment_school_service_message_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        messages = new ArrayList<SchooldServiceMesageListBean>(0);
        BoxTitleBar titleBar = this.getUIFragmentHelper().getTitleBar();
        titleBar.setBackBtnVisible(true);
        titleBar.setTitle(className+" 消息");
        //刷新
        refreshLayout = (SwipeRefreshLayout) view.                findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setProgressViewOffset(false, UIUtils.dip2px(0), UIUtils.dip2px(20));
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = (LoadMoreListView) view.findViewById(R.id.myListView);
        listView.setOnLastItemVisibleListener(lastItemListener);
        adapter = new MessageListAdapter(this, messages);
        listView.setAdapter(adapter);

        // Action 1 is the one onProcess handles, flag 1 makes onGet clear the list first, and "0"
        // is the timeline for the first page.
        loadData(1, 1, "0");
        getLoadingView().showLoading();
    }

    //下拉刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Makes the same call as the first load, so a pull replaces the whole list.
        @Override
        public void onRefresh() {
            //刷新
            loadData(1, 1, "0");
        }
    };
    //滑到底部加载更多，以最后一条消息的 id 为起点
    private LoadMoreListView.OnLastItemVisibleListener lastItemListener = new LoadMoreListView.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Does nothing while the list is empty, since there is no last noticeId to page from.
            // Flag 2 makes onGet append instead of clear.
            int count = messages.size();
            if (count > 0) {
                loadData(1, 2, messages.get(count - 1).noticeId);
            }
        }
    };

    @Override
    public BaseObject onProcess(int action, int flag, Object... objects) {
        // Any other action yields null. For action 1, objects[0] must be a String timeline: "0"
        // for the first page or a noticeId for the next one.
        if (action == 1) {
            String timeline = (String) objects[0];
            String url = OnlineServices.getSchoolServiceMessageListUrl(classId, timeline);
            DataAcquirer<OnlineSchooldServiceMesageList> acquirer = new DataAcquirer<OnlineSchooldServiceMesageList>();
            OnlineSchooldServiceMesageList mesageList = acquirer.get(url, new OnlineSchooldServiceMesageList());
            return mesageList;
        }
        return null;
    }

    @Override
    public void onGet(int action, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(action, flag, baseObject, objects);
        refreshLayout.setRefreshing(false);
        OnlineSchooldServiceMesageList webList = (OnlineSchooldServiceMesageList) baseObject;
        // A null result hides the list and shows the empty layout, leaving messages as they were.
        if (webList != null) {
            if (flag == 1) { //刷新
                messages.clear();
            }

            //不足一页时没有更多数据
            if (webList.messageList.size() < 10) {
                // For example, a page of 7 turns loading off and hides the footer. A page of 10 or
                // more keeps both on, so the next last-item event fetches again.
                listView.setLoadStatus(false);
                listView.setLoadingFootVisible(false);
            } else {
                listView.setLoadingFootVisible(true);
                listView.setLoadStatus(true);
            }
            messages.addAll(webList.messageList);
            // Checked after merging. A load-more page of 0 keeps the existing rows visible, while
            // a refresh that returns 0 shows the empty layout.
            if (messages.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(int action, int flag, BaseObject baseObject, Object... objects) {
        super.onFail(action, flag, baseObject, objects);
        // The spinner is stopped as in onGet; the empty layout is shown and the list keeps its
        // current state.
        refreshLayout.setRefreshing(false);
        emptyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 参与人员名单
     */
    public void onParticipationClick(View view, int position) {
        // Types 1, 2 and 3 open ParticipationFragment with the message's noticeId and type; any
        // other type does nothing.
        SchooldServiceMesageListBean bean = messages.get(position);
        if (bean == null) return;
        if (bean.type == 3) { //通知
            ParticipationFragment.open(this, messages.get(position).noticeId, messages.get(position).type);
        } else if (bean.type == 1 || bean.type == 2) {
            ParticipationFragment.open(this, messages.get(position).noticeId, messages.get(position).type);
        }
    }

    /**
     * 打开详情
     */
    public void openDetail(View view, int position) {
        Bundle bundle = new Bundle();
        // Every detail screen receives the same two values: noticeId and allStudentNum.
        bundle.putString("noticeId", messages.get(position).noticeId);
        bundle.putInt("allStudentNum", messages.get(position).allStudentNum);
        // Type 1 opens DetailOraiWorkFragment, 2 DetailResearchFragment and 3
        // DetailNotificationFragment. Other types, including 4, which the adapter lays out
        // separately, open nothing.
        switch (messages.get(position).type) {
            case 1:
                DetailOraiWorkFragment detailOraiWork = newFragment(getContext(), DetailOraiWorkFragment.class);
                detailOraiWork.setArguments(bundle);
                showFragment(detailOraiWork);
                break;
            case 2:
                DetailResearchFragment detailResearch = newFragment(getContext(), DetailResearchFragment.class);
                detailResearch.setArguments(bundle);
                showFragment(detailResearch);
                break;
            case 3:
                DetailNotificationFragment detailNotification = newFragment(getContext(), DetailNotificationFragment.class);
                detailNotification.setArguments(bundle);
                showFragment(detailNotification);
                break;
            default:
                break;
        }
    }
}
