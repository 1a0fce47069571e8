/*
 * Shows one homework's summary and a ranked list of its students, and lets the teacher open a
 * student's answers, view the questions in a web page, or share a class invite. The homework item
 * comes from the fragment arguments. Each ACTION_GET_RANK_LIST load runs when the view is created
 * and on pull-to-refresh: onProcess fetches the rank info, and onGet copies its totals into that
 * item, redraws the header and fills the list sorted by rate. The summary is the list's header
 * view at position 0, so list clicks are shifted by one before they reach the adapter.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkRankListAdapter;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.BoxEmptyView;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;
import com.cyvorio.rc.teacher.modules.utils.DialogUtils;
import com.cyvorio.rc.teacher.modules.utils.UmengUtils;
import com.cyvorio.rc.teacher.widgets.LoadMoreListView;

import java.util.Collections;
import java.util.Comparator;

public class GenericHomeworkDetailFragment extends BaseUIFragment<UIFragmentHelper> {
	/**
	 * Action code passed to loadData and matched in onProcess, onGet and onFail; it is the only
	 * action this fragment handles.
	 */
	private final static int ACTION_GET_RANK_LIST = 1;
	/**
	 * Homework shown by this page, read from the arguments in onCreateImpl; onGet overwrites its
	 * rate and count fields with the server totals, and refreshHomeworkPreview reads them.
	 */
	private OnlineHomeworkInfo.HomeworkItem mGenericHomework;
	/**
	 * Argument key for the rank item handed to StudentRankDetailFragment;
	 * StudentRankDetailBasicFragment reads the same key.
	 */
	public final static String HOMEWORK_RANK_ITEM = "homework_detail_studentid";
	public static final String HOMEWORK_QUESTION_TYPE = "homework_question_type";
	private ImageView mArrow;
	private TextView mHomeworkSubmit, mHomeworkTotal, mHomeworkDesc,
			mHomeworkTitle, mHomeworkTime, mHomeworkRgihtRate,
			mHomeworkTotalStudent;
	private HomeworkRankListAdapter mRankListAdapter;
	private LoadMoreListView mRankListView;
	private SwipeRefreshLayout mRankRefreshLayout;
	/**
	 * Last rank result from onGet; its list is sorted in place before it is given to the adapter.
	 */
	private OnlineHomeworkRankInfo info;
	private LinearLayout mHomeworkHeaderOne;
	private ShareService mShareService;
	/**
	 * Built on first use in showShareDialog and reused on later calls.
	 */
	private Dialog mShareDialog;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		Bundle bundle = getArguments();
		// Without the "homework_detail" argument the item stays null, yet the rank request, the
		// header and the click handlers all read it.
		if (bundle != null && bundle.containsKey("homework_detail")) {
			mGenericHomework = (OnlineHomeworkInfo.HomeworkItem) bundle
					.getSerializable("homework_detail");
		}
		// The share service is looked up through the activity's getSystemService by the name
		// "service_share".
		mShareService = (ShareService) getActivity().getSystemService(
				"service_share");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_homework_detail,
				null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		getUIFragmentHelper().getTitleBar().setTitle("作业概览");
		getUIFragmentHelper().getTitleBar().setRightText("习题", mClickListener);

		// The summary is a separate layout added as the list's header view, so it scrolls together
		// with the rankings.
		View rightRateView = View.inflate(getActivity(),
				R.layout.layout_homework_detail_rightrate_header, null);
		mHomeworkTime = (TextView) rightRateView
				.findViewById(R.id.homework_detail_time);
		mHomeworkTitle = (TextView) rightRateView
				.findViewById(R.id.homework_detail_title);
		mHomeworkDesc = (TextView) rightRateView
				.findViewById(R.id.homework_detail_desc);
		mArrow = (ImageView) rightRateView.findViewById(R.id.iv_arrow_icon);
		mHomeworkRgihtRate = (TextView) rightRateView
				.findViewById(R.id.homework_detail_right_rate);
		mHomeworkTotal = (TextView) rightRateView
				.findViewById(R.id.homework_detail_total_question);
		mHomeworkSubmit = (TextView) rightRateView
				.findViewById(R.id.homework_detail_submit);
		mHomeworkTotalStudent = (TextView) rightRateView
				.findViewById(R.id.homework_detail_total_student);
		mHomeworkHeaderOne = (LinearLayout) rightRateView
				.findViewById(R.id.homework_detail_header_one);
		// Tapping the header toggles the description between collapsed and expanded.
		mHomeworkHeaderOne.setOnClickListener(mOnHeaderClickListener);

		mRankRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.rank_layout);
		mRankRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.blue_default));
		// Pulling down repeats the first load's request; onGet or onFail stops the spinner.
		mRankRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData(ACTION_GET_RANK_LIST, 1);
					}
				});
		mRankListView = (LoadMoreListView) view.findViewById(R.id.rank_list);
		// Added before setAdapter, which older ListView versions require for header views; the
		// header takes list position 0, which onItemClick allows for.
		mRankListView.addHeaderView(rightRateView);
		mRankListView.setAdapter(mRankListAdapter = new HomeworkRankListAdapter(
				getActivity()));
		mRankListView.setOnItemClickListener(mOnItemClickListener);
		// The empty view is added to the refresh layout's parent so it can stand in for the list,
		// starts hidden, and is handed to the list through setEmptyView; its button goes to
		// mClickListener, which opens the share dialog.
		BoxEmptyView emptyView = new BoxEmptyView(getActivity());
		emptyView.showEmpty(R.drawable.icon_empty_class, "该班群暂无学生加入",
				null, "邀请学生", mClickListener);
		emptyView.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mRankRefreshLayout.getParent();
		parent.addView(emptyView);
		mRankListView.setEmptyView(emptyView);
		loadData(ACTION_GET_RANK_LIST, 1);
	}

	private OnBaseClickListener mOnHeaderClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View v) {
			// isExpanse starts false, so the first tap expands the text: single-line mode is
			// turned off and the arrow points up.
			isExpanse = !isExpanse;
			mHomeworkDesc.setSingleLine(!isExpanse);
			mHomeworkDesc.setMaxLines(3);
			mArrow.setImageResource(isExpanse ? R.drawable.up_arrow
					: R.drawable.down_arrow);
		}
	};
	private boolean isExpanse;

	/**
	 * Fills the header from mGenericHomework; onGet calls it after copying in the server totals.
	 */
	private void refreshHomeworkPreview() {
		// Only rates from 0 to 100 are animated; any other value is shown as 0%.
		if (mGenericHomework.rightRate >= 0
				&& mGenericHomework.rightRate <= 100) {
			mHomeworkRgihtRate.setText(mGenericHomework.rightRate + "%");
			if (mHomeworkRgihtRate != null)
				mHomeworkRgihtRate.post(new Runnable() {
					int rate = 0;

					@Override
					public void run() {
						SpannableString spanString = new SpannableString(rate
								+ "%");
						// Every character except the last gets the large size; the final percent
						// sign gets the small one.
						spanString.setSpan(new AbsoluteSizeSpan(UIUtils
								.dip2px(35)), 0, spanString.length() - 1,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						spanString.setSpan(new AbsoluteSizeSpan(UIUtils
								.dip2px(20)), spanString.length() - 1,
								spanString.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						if (rate < mGenericHomework.rightRate) {
							mHomeworkRgihtRate.setText(spanString);
							rate++;
							if (mHomeworkRgihtRate != null)
								mHomeworkRgihtRate.postDelayed(this, 10);
						} else {
							mHomeworkRgihtRate.setText(spanString);
						}
					}
				});
		} else
			mHomeworkRgihtRate.setText("0%");
		mHomeworkTotal.setText("" + mGenericHomework.homeworkNum);
		mHomeworkSubmit.setText("" + mGenericHomework.submitNum);
		mHomeworkTotalStudent.setText("/" + mGenericHomework.studentNum);
		// pubTime is multiplied by 1000, so it is treated as seconds and the formatters receive
		// milliseconds.
		mHomeworkTime.setText(DateUtils.formatDay(mGenericHomework.pubTime
				* 1000L)
				+ "  "
				+ DateUtils.getTime(mGenericHomework.pubTime * 1000L)
				+ "作业");
		mHomeworkTitle.setText(mGenericHomework.className);
		mHomeworkDesc.setText(mGenericHomework.sectionName);
		// Runs once the text has been laid out, so line data exists; the arrow shows only when the
		// last line is ellipsized, that is, when the description is cut off.
		mHomeworkDesc.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = mHomeworkDesc.getLayout();
				int lineCount = mHomeworkDesc.getLineCount();
				if (lineCount > 0) {
					if (layout.getEllipsisCount(lineCount - 1) > 0) {
						mArrow.setVisibility(View.VISIBLE);
					} else {
						mArrow.setVisibility(View.INVISIBLE);
					}
				} else {
					mArrow.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Shared by the title bar's right text and the empty view's button; the clicked view's id
	 * picks the action.
	 */
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View view) {
			switch (view.getId()) {
			case R.id.title_bar_more_txt: {
				// Opens the URL from getHomeworkRightRateUrl for this homework in a WebFragment.
				String url = OnlineServices
						.getHomeworkRightRateUrl(mGenericHomework.homeworkID);
				Bundle argsBundle = new Bundle();
				argsBundle.putString("title", "习题详情");
				argsBundle.putString("weburl", url);
				WebFragment webFragment = (WebFragment) Fragment.instantiate(
						getActivity(), WebFragment.class.getName(), argsBundle);
				showFragment(webFragment);
				UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_QUESTION_DETAIL);
				break;
			}
			case R.id.empty_btn:
				showShareDialog();
				break;
			}
		}
	};

	/**
	 * 进入学生答题详情页
	 * */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header, so list position 1 maps to adapter index 0; a tap on the
			// header gives -1 and is ignored.
			int index = position - 1;
			if (index >= 0 && index < mRankListAdapter.getCount()) {
				OnlineHomeworkRankInfo.HomeworkRankItem rankItem = mRankListAdapter
						.getItem(index);
				// A negative rightRate marks a student with no submission, and such a row shows a
				// toast instead of opening the detail.
				if (rankItem.rightRate >= 0) {
					// Stamps the homework id onto the item; StudentRankDetailBasicFragment uses
					// associatedHomeworkId to build its request and answer URLs.
					rankItem.associatedHomeworkId = mGenericHomework.homeworkID;
					Bundle argsBundle = new Bundle();
					argsBundle.putSerializable(HOMEWORK_RANK_ITEM, rankItem);
					argsBundle.putString(HOMEWORK_QUESTION_TYPE,
							mGenericHomework.questionType);
					StudentRankDetailFragment fragment = (StudentRankDetailFragment) Fragment
							.instantiate(getActivity(),
									StudentRankDetailFragment.class.getName(),
									argsBundle);
					showFragment(fragment);
				} else {
					ToastUtils.showShortToast(getActivity(), "该学生还没有提交作业");
				}
			}
		}
	};

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		// Stays null for any action other than ACTION_GET_RANK_LIST.
		BaseObject baseObject = null;
		switch (action) {
		case ACTION_GET_RANK_LIST:
			UmengUtils.onEvent(UmengUtils.EVENT_HOMEWORK_DETAIL_RANK);
			// Requests the rank list for this homework's id and parses it into a fresh
			// OnlineHomeworkRankInfo.
			String url = OnlineServices
					.getHomeworkRankList(mGenericHomework.homeworkID);
			DataAcquirer<OnlineHomeworkRankInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkRankInfo>();
			baseObject = dataAcquirer.get(url,
					new OnlineHomeworkRankInfo());
			break;
		}
		return baseObject;
	}

	@Override
	public void onGet(int action, int pageNo, final BaseObject result) {
		super.onGet(action, pageNo, result);
		switch (action) {
		case ACTION_GET_RANK_LIST:
			// A result of any other type is ignored, and the refresh spinner is left as it is.
			if (result instanceof OnlineHomeworkRankInfo) {
				info = (OnlineHomeworkRankInfo) result;
				// The server totals replace the values passed in, so the redrawn header shows the
				// latest counts.
				mGenericHomework.rightRate = info.mRightRate;
				mGenericHomework.submitNum = info.mSubmitNum;
				mGenericHomework.studentNum = info.mStudentNum;
				mGenericHomework.homeworkNum = info.mQuestionNum;
				refreshHomeworkPreview();
				// Sorts in place with the highest rightRate first: rates 80, 95 and -1 become 95,
				// 80, -1, which puts students with no submission at the bottom.
				Collections.sort(info.mRankList,
						new Comparator<OnlineHomeworkRankInfo.HomeworkRankItem>() {
							@Override
							public int compare(
									OnlineHomeworkRankInfo.HomeworkRankItem lhs,
									OnlineHomeworkRankInfo.HomeworkRankItem rhs) {
								return rhs.rightRate - lhs.rightRate;
							}
						});
				mRankListAdapter.setItems(info.mRankList);
				if (mRankRefreshLayout.isRefreshing()) {
					mRankRefreshLayout.setRefreshing(false);
				}
			}
			break;
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		// Shows the content view, then turns the result's raw payload and error text into a toast
		// through ErrorManager.
		showContent();
		String msg = ErrorManager.getErrorManager().getErrorHint(
				result.getRawResult(), result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), msg);
		switch (action) {
		case ACTION_GET_RANK_LIST:
			// Stops the pull-to-refresh spinner so it does not keep spinning after a failed
			// refresh.
			if (mRankRefreshLayout.isRefreshing()) {
				mRankRefreshLayout.setRefreshing(false);
			}
			break;
		}
	}

	/**
	 * Shares a class invite; the class code from mGenericHomework is added to both share URLs.
	 */
	private void showShareDialog() {
		if (mShareDialog == null) {
			mShareDialog = DialogUtils
					.getShareDialog(
							getActivity(),
							new DialogUtils.OnShareDialogListener() {
								@Override
								public void onSelectFinish(Dialog dialog,
										int which) {
									ShareContent shareContent = new ShareContent();
									shareContent.mShareTitle = "同学们，赶快加入我的班群吧";
									shareContent.mShareContent = "来速算总动员加入我的班群，学习数学更轻松！";
									shareContent.mShareUrl = "http://share.example/page/act/classshare.aspx?code="
											+ mGenericHomework.classCode;

									shareContent.mDescription = "来速算总动员加入我的班群，学习数学更轻松！";
									shareContent.mUrlImage = "http://cdn.example/ss/teacherIcon.png";
									shareContent.mShareTitleUrl = "http://share.example/page/act/classshare.aspx?code="
											+ mGenericHomework.classCode;
									shareContent.mSiteName = "速算总动员老师端";
									shareContent.mSiteUrl = "http://app.example";
									// A which value of 1 to 4 picks shareToWX, shareToWXCircle,
									// shareToQQ or shareToQQZone; any other value only dismisses
									// the dialog.
									if (which == 1) {
										mShareService.shareToWX(getActivity(),
												shareContent, null);
									} else if (which == 2) {
										mShareService.shareToWXCircle(
												getActivity(), shareContent,
												null);
									} else if (which == 3) {
										mShareService.shareToQQ(getActivity(),
												shareContent, null);
									} else if (which == 4) {
										mShareService.shareToQQZone(
												getActivity(), shareContent,
												null);
									}
									dialog.dismiss();
								}
							});
		}
		// The reused dialog is shown only if it is not already showing.
		if (!mShareDialog.isShowing())
			mShareDialog.show();
	}

}
