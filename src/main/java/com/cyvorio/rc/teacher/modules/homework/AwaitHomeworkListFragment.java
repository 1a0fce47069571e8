/*
 * Lists the teacher's homework waiting to be published. The list refreshes on pull, loads more on
 * scroll to the bottom, and lets an item be published, previewed or deleted. Every request goes
 * through loadData with an action and a page number (1 reloads from the start, 2 fetches the next
 * page, 0 is used for a delete). onPreAction prepares the view, onProcess builds the URL and
 * fetches, and onGet or onFail updates the adapter, footer and refresh spinner. mIsEnd stops
 * paging once a short page arrives, and mDeletedHomeworkItem carries the chosen item from the
 * delete button through the request to the list update.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo.HomeworkItem;
import com.cyvorio.rc.teacher.modules.homework.adapter.AwaitHomeworkListAdapter;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils.OnDialogListener;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView.OnLastItemVisibleListener;

import java.util.List;

/**
 * 作业待发布列表
 */
public class AwaitHomeworkListFragment extends BaseUIFragment<UIFragmentHelper> {
	public final static String GATHER_HOMEWORK_INFO = "gather_homework_info";
	
	private static final int ACTION_GET_AWAIT_HOMEWORK_LIST = 1;
	private static final int ACTION_DELETE_AWAIT_HOMEWORK = 2;
	
	/**
	 * Page length expected from the server; a page shorter than this marks the end of the list.
	 */
	private static final int PAGE_SIZE = 10;
	
	private SwipeRefreshLayout mRefreshLayout;
	private LoadMoreListView mAwaitListView;
	private AwaitHomeworkListAdapter mAwaitListAdapter;
	
	private Dialog mConfirmDeleteDialog;
	
	private HomeworkItem mDeletedHomeworkItem;
	
	/**
	 * Set when a page arrived with fewer than PAGE_SIZE items. A next-page request is dropped
	 * while it is set, and any list request that gets through clears it.
	 */
	private boolean mIsEnd;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_await_homework_list, null);
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		getUIFragmentHelper().getTitleBar().setTitle("待发布作业");
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_default));
		mRefreshLayout.setOnRefreshListener(mRefreshListener);
		mAwaitListView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);
		mAwaitListAdapter = new AwaitHomeworkListAdapter(getActivity());
		mAwaitListAdapter.setOnHomeworkItemClickListener(mItemClickListener);
		mAwaitListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
		mAwaitListView.setAdapter(mAwaitListAdapter);
		// First load of page 1 once the views exist, since onGet writes into the adapter and list
		// view created above.
		loadData(ACTION_GET_AWAIT_HOMEWORK_LIST, 1);
	}
	

	private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			loadData(ACTION_GET_AWAIT_HOMEWORK_LIST, 1);
		}
	};

	private OnLastItemVisibleListener mLastItemVisibleListener = new OnLastItemVisibleListener() {
		
		@Override
		public void onLastItemVisible() {
			loadData(ACTION_GET_AWAIT_HOMEWORK_LIST, 2);
		}
	};
	
	private AwaitHomeworkListAdapter.OnHomeworkItemClickListener mItemClickListener = new AwaitHomeworkListAdapter.OnHomeworkItemClickListener() {

		@Override
		public void onItemClicked(int action, HomeworkItem entity) {
			// publish
			if (action == 10) {
				Bundle args = new Bundle();
				args.putSerializable("homework_detail", entity);
				GatherHomeworkDetailFragment fragment = (GatherHomeworkDetailFragment) Fragment.instantiate(getActivity(), GatherHomeworkDetailFragment.class.getName(), args);
				showFragment(fragment);
			}
			
			// preview
			if (action == 11) {
				Bundle args = new Bundle();
				args.putString("weburl", OnlineServices.getHomeworkPreviewUrl(entity.homeworkID));
				args.putString("title", "习题概览");
				WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), args);
				showFragment(fragment);
			}

			// delete
			if (action == 12) {
				// Kept in a field because the delete request runs later, only after the user
				// confirms.
				mDeletedHomeworkItem = entity;
				confirmDelete();
			}
		}
		
	};
	
	private void confirmDelete() {
		// The dialog is built once and reused. Its listener only starts the request, and onProcess
		// reads mDeletedHomeworkItem then, so the latest chosen item is the one deleted.
		if (mConfirmDeleteDialog == null) {
			mConfirmDeleteDialog = DialogUtils.getMessageDialog(getActivity(), "删除",
					"确定", "取消", "确定删除该作业？", new OnDialogListener() {

						@Override
						public void onItemClick(Dialog dialog, int id) {
							// 0 is the confirm button
							if (id == 0) {
								loadData(ACTION_DELETE_AWAIT_HOMEWORK, 0);
							}
							
							dialog.dismiss();
						}
					});
		}
		if (mConfirmDeleteDialog != null && !mConfirmDeleteDialog.isShowing()) {
			mConfirmDeleteDialog.show();
		}
	}
	
	@Override
	public void loadData(int action, int pageNo, Object... params) {
		if (action == ACTION_GET_AWAIT_HOMEWORK_LIST) {
			// Scrolling to the bottom after the last page does nothing, while a refresh on page 1
			// always goes through.
			if (pageNo == 2 && mIsEnd) {
				return;
			}

			// Clearing the flag on every list request that goes through lets a refresh turn paging
			// back on.
			mIsEnd = false;
		}

		super.loadData(action, pageNo, params);
	}
	
	

	@Override
	public void onPreAction(int action, int pageNo) {
		super.onPreAction(action, pageNo);
		if (action == ACTION_GET_AWAIT_HOMEWORK_LIST) {
			showContent();
			
			if (pageNo == 2) {
				// Next-page loads mark the list as loading; onGet clears this again.
				mAwaitListView.setLoadStatus(true);
			}
		}
	}
	
	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		BaseObject result;
		if (action == ACTION_GET_AWAIT_HOMEWORK_LIST) {
			String maxHomeworkID = "0";
			long maxPubDate = 0;
			// The next page is requested relative to the last item shown, by its id and publish
			// time; page 1, or an empty list, sends "0" and 0 instead.
			if (pageNo == 2 && mAwaitListAdapter != null && mAwaitListAdapter.getCount() > 0) {
				HomeworkItem homeworkItem = mAwaitListAdapter.getItem(mAwaitListAdapter.getCount() - 1);
				maxHomeworkID = homeworkItem.homeworkID;
				maxPubDate = homeworkItem.pubTime;
			}
			
			String url = OnlineServices.getAwaitHomeworkListUrl(maxHomeworkID, maxPubDate);
			DataAcquirer<OnlineHomeworkInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkInfo>();
			result = dataAcquirer.get(url, new OnlineHomeworkInfo());
		} else if (action == ACTION_DELETE_AWAIT_HOMEWORK) {
			// Uses the item stored when the delete button was pressed.
			String url = OnlineServices.getDeleteHomework(mDeletedHomeworkItem.homeworkID);
			DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
			result = dataAcquirer.get(url, new BaseObject());
		} else {
			result = super.onProcess(action, pageNo, params);
		}
		
		return result;
	}

	
	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		if (action == ACTION_GET_AWAIT_HOMEWORK_LIST && result instanceof OnlineHomeworkInfo) {
			OnlineHomeworkInfo info = (OnlineHomeworkInfo) result;
			List<HomeworkItem> adapterList = info.mHomeworkList;
			if (adapterList != null) {
				// Page 1 replaces the items, so a refresh drops anything paged in before.
				if (pageNo == 1) {
					mAwaitListAdapter.setItems(adapterList);
				}

				if (pageNo == 2) {
					// If the list is still empty, the next page is set rather than appended.
					if (mAwaitListAdapter.getCount() > 0) {
						mAwaitListAdapter.addItems(adapterList);
					} else {
						mAwaitListAdapter.setItems(adapterList);
					}
				}

				// A page of 7 items is under 10, so mIsEnd is set and the footer hidden; a full
				// page of 10 keeps the footer so the next scroll loads again. A last page of
				// exactly 10 leaves paging on until a later request returns fewer.
				if (adapterList.size() < PAGE_SIZE) {
					mIsEnd = true;
					mAwaitListView.setLoadingFootVisible(false);
				} else {
					mAwaitListView.setLoadingFootVisible(true);
				}
			}

			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.setRefreshing(false);
			}

			mAwaitListView.setLoadStatus(false);
		}
		
		if (action == ACTION_DELETE_AWAIT_HOMEWORK) {
			// Removes the item at once, then reloads page 1 so the list matches the server, and
			// tells other lists that homework changed.
			mAwaitListAdapter.removeItem(mDeletedHomeworkItem);
			loadData(ACTION_GET_AWAIT_HOMEWORK_LIST, 1);
			ActionUtils.notifyHomeworkListChange();
		}
	}
	
	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		// The hint is built by the error manager from the raw result and its description, and it
		// is shown as a toast for either action.
		showContent();
		String tips = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), tips);
		if (action == ACTION_GET_AWAIT_HOMEWORK_LIST) {
			if (pageNo == 2) {
				mAwaitListView.setLoadingFootVisible(false);
			}

			// With nothing to show, the empty view takes the same hint text, so a failed first
			// load does not leave a blank screen.
			if (mAwaitListAdapter.getCount() == 0) {
				getUIFragmentHelper().getEmptyView().showEmpty(tips);
			}

			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.setRefreshing(false);
			}
		}
		

	}

	
}
