/*
 * Lists the teacher's homework gathers page by page and lets the teacher create new ones. Every
 * load goes through loadData with an action id and a page number: page 1 reloads from the start,
 * and page 2 fetches the page after the last row shown. The same pair then reaches onPreAction,
 * onProcess and onGet or onFail. onProcess builds the request from the adapter's current last
 * item, and onGet replaces or appends rows and sets mIsEnd, which loadData reads to block further
 * page-2 requests. A successful create triggers a page-1 reload, and tapping a row opens
 * SelectHomeworkSectionFragment for that gather.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkGatherInfo;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView;

import java.util.List;

public class HomeworkGatherFragment extends BaseUIFragment<UIFragmentHelper>{

    /**
     * Action ids shared by loadData, onProcess, onGet and onFail to tell a list fetch from a
     * create request.
     */
    private static final int ACTION_GET_HOMEWORK_GATHER_LIST = 1;

    private static final int ACTION_CREATE_HOMEWORK_GATHER = 2;

    public static final String HOMEWORK_GATHER_INFO = "homework_gather_info";

    /**
     * A page with fewer rows than this is taken as the last one. For example, 7 rows mark the end,
     * while exactly 10 keep the loading footer shown and allow another page-2 request.
     */
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout mRefreshLayout;

    private LoadMoreListView mGatherListView;

    private GatherListAdapter mGatherListAdapter;

    /**
     * Set once a short or empty page has arrived; it blocks page-2 loads until the next page-1
     * load clears it in loadData.
     */
    private boolean mIsEnd;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from the first page, which also clears mIsEnd in loadData.
            loadData(ACTION_GET_HOMEWORK_GATHER_LIST, 1);
        }
    };

    private LoadMoreListView.OnLastItemVisibleListener mLastItemVisibleListener = new LoadMoreListView.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the bottom asks for the page that follows the current last row; loadData
            // ignores this while mIsEnd is set.
            loadData(ACTION_GET_HOMEWORK_GATHER_LIST, 2);
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's rows are HomeworkGatherItem objects, so the clicked row's id and name
            // are passed to the section picker as bundle arguments.
            OnlineHomeworkGatherInfo.HomeworkGatherItem gatherItem = (OnlineHomeworkGatherInfo.HomeworkGatherItem) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_args_homeworkgroup_id", gatherItem.mGatherID);
            bundle.putString("bundle_args_homeworkgroup_name", gatherItem.mGatherName);
            SelectHomeworkSectionFragment fragment =  (SelectHomeworkSectionFragment) Fragment.instantiate(getActivity(), SelectHomeworkSectionFragment.class.getName(), bundle);
            showFragment(fragment);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_homework_gather_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("布置作业册");
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.homework_gather_refreshlayout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mGatherListView = (LoadMoreListView) view.findViewById(R.id.homework_gather_list);
        mGatherListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        mGatherListView.setOnItemClickListener(mItemClickListener);
        mGatherListAdapter = new GatherListAdapter(getActivity());
        mGatherListView.setAdapter(mGatherListAdapter);
        View headerView = view.findViewById(R.id.header_view);
        // The header row is one entry point for creating a gather; the empty-view button set up in
        // onGet is the other.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createHomeworkGather();
            }
        });
        // The first page is requested as soon as the views are wired up.
        loadData(ACTION_GET_HOMEWORK_GATHER_LIST, 1);
    }

    /**
     * 创建作业册
     */
    private void createHomeworkGather() {
        // Opens a text prompt. On confirm, every space is removed from the name and the result
        // must be at least two characters: " a b " becomes "ab" and passes, while " a " becomes
        // "a" and shows a toast with the dialog left open. A valid name is sent as the create
        // action's only argument and the dialog is closed; cancel only closes the dialog.
        DialogUtils.getPromptDialog(getActivity(), "新建作业册", "确认", "取消", "填写习题集名称", new DialogUtils.OnPromptDialogListener() {
            @Override
            public void onItemClick(Dialog dialog, boolean confirm, String text) {
                String gatherName = text.replaceAll(" ", "");
                if(confirm) {
                    if(TextUtils.isEmpty(gatherName) || gatherName.length() < 2) {
                        ToastUtils.showShortToast(getActivity(), "名称长度必须为2-10个字符");
                    } else {
                        loadData(ACTION_CREATE_HOMEWORK_GATHER, 0, gatherName);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }).show();
    }

    @Override
    public void loadData(int action, int pageNo, Object... pArgs) {
        if(action == ACTION_GET_HOMEWORK_GATHER_LIST) {
            // Page-2 requests stop here once the last page has arrived. Any list request that gets
            // past this resets mIsEnd, so a page-1 refresh always reopens paging.
            if(pageNo == 2 && mIsEnd) {
                return;
            }
            mIsEnd = false;
        }
        super.loadData(action, pageNo, pArgs);
    }

    @Override
    public void onPreAction(int actionId, int pageNo) {
        super.onPreAction(actionId, pageNo);
        // Shows the list content, and for page 2 puts the list into its loading state; onGet
        // clears that state with setLoadStatus(false).
        if(actionId == ACTION_GET_HOMEWORK_GATHER_LIST) {
            showContent();
            if(pageNo == 2) {
                mGatherListView.setLoadStatus(true);
            }
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... pArgs) {
        BaseObject baseObject = null;
        if(action == ACTION_GET_HOMEWORK_GATHER_LIST) {
            // "0" asks for the first page. For page 2, the id of the last loaded row is the
            // cursor, so the next page starts after it. If the adapter is empty, page 2 falls back
            // to "0" just like a refresh.
            String beginID = "0";
            if(pageNo == 2 && mGatherListAdapter != null && mGatherListAdapter.getCount() > 0) {
                OnlineHomeworkGatherInfo.HomeworkGatherItem gatherItem = mGatherListAdapter.getItem(mGatherListAdapter.getCount() - 1);
                    beginID = gatherItem.mGatherID;
            }
            String url = OnlineServices.getHomeworkeGatherListUrl(beginID);
            DataAcquirer<OnlineHomeworkGatherInfo> acquirer = new DataAcquirer<OnlineHomeworkGatherInfo>();
            baseObject = acquirer.get(url, new OnlineHomeworkGatherInfo());
        } else if(action == ACTION_CREATE_HOMEWORK_GATHER && pArgs != null && pArgs.length > 0) {
            String url = OnlineServices.getCreateGatherUrl((String) pArgs[0]);
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
            baseObject = acquirer.get(url, new BaseObject());
        } else {
            baseObject = super.onProcess(action, pageNo, pArgs);
        }
        return baseObject;
    }

    @Override
    public void onGet(int actionId, int pageNo, BaseObject baseObject) {
        super.onGet(actionId, pageNo, baseObject);
        if(actionId == ACTION_GET_HOMEWORK_GATHER_LIST && baseObject instanceof OnlineHomeworkGatherInfo) {
            OnlineHomeworkGatherInfo result = (OnlineHomeworkGatherInfo)baseObject;
            List<OnlineHomeworkGatherInfo.HomeworkGatherItem> gatherList = result.mGatherList;
            // A null or empty page is the last one, and on a refresh it clears the rows shown.
            if(gatherList != null && !gatherList.isEmpty()) {
                // Page 1 replaces all rows. Page 2 appends, or sets the rows when the list is
                // currently empty.
                if(pageNo == 1) {
                    mGatherListAdapter.setItems(gatherList);
                }
                if(pageNo == 2) {
                    if(mGatherListAdapter.getCount() > 0) {
                        mGatherListAdapter.addItems(gatherList);
                    } else {
                        mGatherListAdapter.setItems(gatherList);
                    }
                }
                // The loading footer stays visible only after a full page, which is the only case
                // where another page may follow.
                if(gatherList.size() < PAGE_SIZE) {
                    mIsEnd = true;
                    mGatherListView.setLoadingFootVisible(false);
                } else {
                    mGatherListView.setLoadingFootVisible(true);
                }
            } else {
                if(pageNo == 1) {
                    mGatherListAdapter.setItems(gatherList);
                }
                mIsEnd = true;
                mGatherListView.setLoadingFootVisible(false);
            }

            // If no rows are left after any list response, the empty view offers the same create
            // action as the header.
            if(mGatherListAdapter.getCount() == 0) {
                getUIFragmentHelper().getEmptyView().showEmpty(R.drawable.gather_list_empty_icon, "创建作业册", "作业册里可以布置多次作业", "创建作业册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createHomeworkGather();
                    }
                });
            }

            // The pull-to-refresh spinner and the list's loading state are both ended once the
            // list response has been applied.
            if(mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            mGatherListView.setLoadStatus(false);
        }
        // After a gather is created, the list reloads from page 1 so the new entry appears; onGet
        // does nothing else with the create response.
        if(actionId == ACTION_CREATE_HOMEWORK_GATHER) {
            loadData(ACTION_GET_HOMEWORK_GATHER_LIST, 1);
        }
    }

    @Override
    public void onFail(int actionId, int pageNo, BaseObject baseObject) {
        showContent();

        // The toast text comes from ErrorManager, built from the failed response's raw result and
        // error description.
        String errorDes = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), errorDes);
        if(actionId == ACTION_GET_HOMEWORK_GATHER_LIST) {
            // A failed page-2 load hides the loading footer and keeps the rows already shown. The
            // empty view shows the error text only when there are no rows.
            if(pageNo == 2) {
                mGatherListView.setLoadingFootVisible(false);
            }

            if(mGatherListAdapter.getCount() == 0) {
                getUIFragmentHelper().getEmptyView().showEmpty(errorDes);
            }

            if(mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Shows each gather's name in a single TextView per row. Rows are recycled through a Holder
     * stored as the view tag, so findViewById runs only when a row is first inflated.
     */
    class GatherListAdapter extends SingleTypeAdapter<OnlineHomeworkGatherInfo.HomeworkGatherItem> {


        public GatherListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if(convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.layout_homework_gather_list_item, null);
                holder.gatherNameText = (TextView) convertView.findViewById(R.id.homework_gather_name_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            OnlineHomeworkGatherInfo.HomeworkGatherItem gatherItem =  getItem(position);

            holder.gatherNameText.setText(gatherItem.mGatherName);

            return convertView;
        }

        class Holder {
            public TextView gatherNameText;
        }
    }


}
