/*
 * Shows the homeworks gathered under one homework group for one class as a list with
 * pull-to-refresh and load-more, and lets the teacher open, add or delete them. The group item
 * comes from the "homework_detail" argument and supplies the title, the IDs for each request and
 * the arguments for the add screen. Every request goes through loadData with an action code and a
 * page number: 1 reloads from the start, 2 appends the next page and 0 is used for a delete.
 * onProcess builds the request URL, onGet fills the adapter and tracks the end of the list in
 * mIsEnd, and onFail shows the error. After a delete succeeds, the row is removed and page 1 is
 * reloaded.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.AwaitHomeworkListAdapter;
import com.cyvorio.rc.teacher.modules.homework.adapter.GatherHomeworkListAdapter;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView;

import java.util.List;

/**
 * 收集作业明细的作业列表
 */
public class GatherHomeworkDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes that decide, in onProcess, onGet and onFail, which request is being handled.
     */
    private static final int ACTION_GET_GATHER_HOMEWORK_LIST = 1;
    private static final int ACTION_DELETE_HOMEWORK = 2;
    /**
     * Size of a full page; a shorter page ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mHomeworkListView;
    private GatherHomeworkListAdapter mHomeworkListAdapter;
    /**
     * Item picked for deletion; it is stored here because the delete request is built later in
     * onProcess, after the dialog is confirmed.
     */
    private OnlineHomeworkInfo.HomeworkItem mDeletedHomeworkItem;
    private Dialog mConfirmDeleteDialog;
    /**
     * Set once a short or empty page arrives, which blocks further load-more requests; any list
     * load that gets past loadData clears it.
     */
    private boolean mIsEnd;
    /**
     * Group item this screen shows; it stays null if the "homework_detail" argument is absent.
     */
    private OnlineHomeworkInfo.HomeworkItem mGatherHomework;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("homework_detail")) {
            mGatherHomework = (OnlineHomeworkInfo.HomeworkItem) arguments.
                    getSerializable("homework_detail");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Reuses the await-list layout, which must hold the refresh_layout and loadmore_listview
        // views looked up below.
        return View.inflate(getActivity(), R.layout.fragment_await_homework_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        // The add button passes this group's ID and name to the section picker.
        getUIFragmentHelper().getTitleBar().setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_args_homeworkgroup_id", mGatherHomework.groupID);
                bundle.putString("bundle_args_homeworkgroup_name", mGatherHomework.groupName);
                SelectHomeworkSectionFragment fragment = (SelectHomeworkSectionFragment) Fragment.instantiate(getActivity(),
                        SelectHomeworkSectionFragment.class.getName(), bundle);
                showFragment(fragment);
            }
        });

        // The views, listeners and first load are set up only when a group item was passed in.
        if (mGatherHomework != null) {
            if (mGatherHomework.groupName != null){
                getUIFragmentHelper().getTitleBar().setTitle(mGatherHomework.groupName);
            }

            if (mGatherHomework.className != null){
                getUIFragmentHelper().getTitleBar().setSubTitle(mGatherHomework.className);
            }

            mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
            mRefreshLayout.setOnRefreshListener(mRefreshListener);
            mHomeworkListView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);
            mHomeworkListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
            mHomeworkListAdapter = new GatherHomeworkListAdapter(getActivity());
            mHomeworkListAdapter.setOnHomeworkItemClickListener(mItemClickListener);
            mHomeworkListView.setAdapter(mHomeworkListAdapter);
            loadData(ACTION_GET_GATHER_HOMEWORK_LIST, 1);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(ACTION_GET_GATHER_HOMEWORK_LIST, 1);
        }
    };

    private LoadMoreListView.OnLastItemVisibleListener mLastItemVisibleListener = new LoadMoreListView.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Reaching the last row asks for the next page; loadData drops the call once mIsEnd is
            // set.
            loadData(ACTION_GET_GATHER_HOMEWORK_LIST, 2);
        }
    };

    /**
     * 作业列表点击
     */
    private AwaitHomeworkListAdapter.OnHomeworkItemClickListener mItemClickListener = new AwaitHomeworkListAdapter.OnHomeworkItemClickListener() {
        @Override
        public void onItemClicked(int action, OnlineHomeworkInfo.HomeworkItem homeworkItem) {
            // Action 11 opens the item: an item with pubStatus 0 opens a web preview titled
            // "习题概览", and one with pubStatus 1 opens the generic detail screen with the item
            // itself.
            if (action == 11) {
                Bundle bundle = new Bundle();
                String classPath = null;
                if (homeworkItem.pubStatus == 0) {
                    String url = OnlineServices.getHomeworkPreviewUrl(homeworkItem.homeworkID);
                    bundle.putString("weburl", url);
                    bundle.putString("title", "习题概览");
                    classPath = WebFragment.class.getName();
                } else if (homeworkItem.pubStatus == 1) {
                    bundle.putSerializable("homework_detail", homeworkItem);
                    classPath = GenericHomeworkDetailFragment.class.getName();
                }

                showFragment((BaseSubFragment) Fragment.instantiate(getActivity(), classPath, bundle));
            }

            // Action 12 stores the item before asking, so the confirm handler can reach it.
            if (action == 12) {
                mDeletedHomeworkItem = homeworkItem;
                confirmDelete();
            }
        }
    };

    /**
     * 拦着删除,二次确认
     */
    private void confirmDelete() {
        // The dialog is built once and reused, and its listener reads mDeletedHomeworkItem, so a
        // later confirm deletes whichever item was picked last. Only which == 0 sends the delete,
        // and the dialog is dismissed for every choice.
        if (mConfirmDeleteDialog == null) {
            mConfirmDeleteDialog = DialogUtils.getMessageDialog(getActivity(),
                    "删除", "确定", "取消", "确定删除该作业？",
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onItemClick(Dialog dialog, int which) {
                            if (which == 0) {
                                loadData(ACTION_DELETE_HOMEWORK, 0);
                            }
                            dialog.dismiss();
                        }
                    });
        }
        // Skips show() when the dialog is already visible, so a second tap does not show it again.
        if (mConfirmDeleteDialog != null && !mConfirmDeleteDialog.isShowing()) {
            mConfirmDeleteDialog.show();
        }
    }

    @Override
    public void loadData(int action, int pageNo, Object... objects) {
        if (action == ACTION_GET_GATHER_HOMEWORK_LIST) {
            // A load-more after the last page returns without a request. Any other list load
            // clears mIsEnd, so a refresh restarts paging.
            if (pageNo == 2 && mIsEnd) {
                return;
            } else {
                mIsEnd = false;
            }
        }
        super.loadData(action, pageNo, objects);
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        super.onPreAction(action, pageNo);
        if (action == ACTION_GET_GATHER_HOMEWORK_LIST) {
            showContent();
            // Marks the list as loading during a load-more; onGet clears the mark at its end.
            if (pageNo == 2) {
                mHomeworkListView.setLoadStatus(true);
            }
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        if (action == ACTION_GET_GATHER_HOMEWORK_LIST) {
            // Paging uses the last shown homework ID as a cursor rather than a page number. Page 1
            // sends "0", while a load-more after rows ending in ID "57" sends "57".
            String minHomeworkID = "0";
            // With no rows shown, even a load-more sends "0" and so starts from the beginning,
            // which is why onGet then uses setItems rather than addItems.
            if (pageNo == 2 && mHomeworkListAdapter != null && mHomeworkListAdapter.getCount() > 0) {
                OnlineHomeworkInfo.HomeworkItem item = mHomeworkListAdapter.getItem(mHomeworkListAdapter.getCount() - 1);
                minHomeworkID = item.homeworkID;
            }
            String url = OnlineServices.getGatherHomeworkeListUrl(mGatherHomework.classID, mGatherHomework.groupID, minHomeworkID);
            return new DataAcquirer<OnlineHomeworkInfo>().get(url, new OnlineHomeworkInfo());

        } else if (action == ACTION_DELETE_HOMEWORK) {
            // Deletes the item chosen in the click handler and confirmed in the dialog.
            String url = OnlineServices.getDeleteHomework(mDeletedHomeworkItem.homeworkID);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return super.onProcess(action, pageNo, objects);
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject baseObject) {
        super.onGet(action, pageNo, baseObject);
        if (action == ACTION_GET_GATHER_HOMEWORK_LIST) {
            // List results are used only when they parsed as OnlineHomeworkInfo; anything else
            // leaves the list untouched.
            if (baseObject instanceof OnlineHomeworkInfo) {
                List<OnlineHomeworkInfo.HomeworkItem> items = ((OnlineHomeworkInfo) baseObject).mHomeworkList;
                if (items != null && !items.isEmpty()) {
                    // Page 1 replaces all rows and page 2 appends to them.
                    if (pageNo == 1) {
                        mHomeworkListAdapter.setItems(items);
                    }
                    if (pageNo == 2) {
                        if (mHomeworkListAdapter.getCount() > 0) {
                            mHomeworkListAdapter.addItems(items);
                        } else {
                            mHomeworkListAdapter.setItems(items);
                        }
                    }

                    // A page shorter than PAGE_SIZE is taken as the last one. For example, 7 items
                    // against 10 sets mIsEnd and hides the loading footer. An empty or null page
                    // is the last one too, and on a refresh it clears the rows shown.
                    if (items.size() < PAGE_SIZE) {
                        mIsEnd = true;
                        mHomeworkListView.setLoadingFootVisible(false);
                    } else {
                        mHomeworkListView.setLoadingFootVisible(true);
                    }
                } else {
                    if (pageNo == 1) {
                        mHomeworkListAdapter.setItems(items);
                    }
                    mIsEnd = true;
                    mHomeworkListView.setLoadingFootVisible(false);
                }
                // Both the data and no-data branches can leave the adapter empty, so the empty
                // view is checked after either one.
                if (mHomeworkListAdapter.getCount() == 0) {
                    getUIFragmentHelper().getEmptyView().showEmpty(R.drawable.icon_empty_homework_list, "没有更多作业");
                }
                // Stops the pull-to-refresh spinner if this load came from a pull.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                mHomeworkListView.setLoadStatus(false);
            }
        }

        //如果删除成功就刷新列表
        if (action == ACTION_DELETE_HOMEWORK) {
            // Removes the row at once, then reloads page 1 so the list matches the server and
            // paging starts over.
            mHomeworkListAdapter.removeItem(mDeletedHomeworkItem);
            loadData(ACTION_GET_GATHER_HOMEWORK_LIST, 1);

            //通知另一个列表刷新
            ActionUtils.notifyHomeworkListChange();
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject baseObject) {
        // Every failure shows a toast with the hint that ErrorManager builds from the raw result
        // and the error description. A failed delete gets only this toast.
        showContent();
        String errorRes = ErrorManager.getErrorManager().getErrorHint(
                baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), errorRes);
        if (action == ACTION_GET_GATHER_HOMEWORK_LIST) {
            // A failed load-more hides the footer, and with no rows shown the empty view shows the
            // same error text.
            if (pageNo == 2) {
                mHomeworkListView.setLoadingFootVisible(false);
            }
            if (mHomeworkListAdapter.getCount() == 0) {
                getUIFragmentHelper().getEmptyView().showEmpty(R.drawable.icon_empty_homework_list, errorRes);
            }
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }
}
