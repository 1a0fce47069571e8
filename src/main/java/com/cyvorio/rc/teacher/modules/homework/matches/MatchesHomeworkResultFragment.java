/*
 * Shows one match's result for a homework: a header above a ranked student list, where the header
 * holds either the live submit count and countdown or the final average right rate and submit
 * ratio. Once the view exists, a first load fetches the full result. If that load fails, it is
 * retried every 5 s. If the match is running, mHandler starts ticking: each tick shortens the
 * shared mMatchesInfo.leftTime and now and then sends a lighter refresh request. Each refresh
 * copies the status, counts and per-student fields into mMatchesInfo, reorders its list, and then
 * redraws the header and the adapter. Tapping a row opens that student's detail if the student
 * took part; the title bar text opens the question page.
 */
package com.cyvorio.rc.teacher.modules.homework.matches;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.animation.utils.UIUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineMatchesResultInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineMatchesResultSimpleInfo;
import com.cyvorio.rc.teacher.modules.homework.StudentRankDetailFragment;
import com.cyvorio.rc.teacher.modules.homework.adapter.MatchesStudentRankListAdapter;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchesHomeworkResultFragment extends BaseUIFragment<UIFragmentHelper>{

	private ListView mRankListView;
	private View mAvgRightRateLayout;
	private TextView mRightRateText;
	private View mSubmitNumLayout;
	private TextView mSubmitCountText;
	private TextView mStudNumTimeText;

	/**
	 * Read from the "homework_detail" argument in onCreateImpl, then used for the title, both
	 * request URLs and the detail bundle built for a tapped row.
	 */
	private OnlineHomeworkInfo.HomeworkMatchesItem mMatchesHomework;
	/**
	 * Full result from the first load. Refreshes update this object in place rather than replacing
	 * it, and mHandler reads and decrements its leftTime, so it must be set before mHandler gets
	 * any message.
	 */
	private OnlineMatchesResultInfo mMatchesInfo;

	private MatchesStudentRankListAdapter mRankListAdapter;
	
	/**
	 * The first load asks for the full result; the refresh asks for a smaller one that onGet
	 * merges into mMatchesInfo.
	 */
	private static final int ACTION_FIRST_GET_RESUTL = 1;
	private static final int ACTION_REFRESH_RESULT = 2;
	
	// Ticks the countdown every 210 ms while the match runs and refreshes the result periodically
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Status 1 is treated as a running match everywhere in this class, and 2 as finished.
			// A tick that finds leftTime negative or the match not running sends one last refresh
			// and does not reschedule, so the ticks stop there.
			if (mMatchesInfo.matchStatus == 1 && mMatchesInfo.leftTime >= 0) {
				mMatchesInfo.leftTime -= 210 ;
				mStudNumTimeText.setText("倒计时 " + DateUtils.getCostTime(mMatchesInfo.leftTime));
				mHandler.sendMessageDelayed(mHandler.obtainMessage(), 210);
				// Refreshes when the whole seconds left are a multiple of 5, and several 210 ms
				// ticks can land in one such second. From leftTime 10500, the ticks give 10290 and
				// 10080 (both 10 s, two refreshes), then 9870 (9 s, none).
				if(((mMatchesInfo.leftTime)/1000)%5 == 0){
					loadData(ACTION_REFRESH_RESULT, 1);
				}
			}else {
				loadData(ACTION_REFRESH_RESULT, 1);
			}
		};
	};
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		Bundle bundle = getArguments();
		if(bundle != null && bundle.containsKey("homework_detail")){
			mMatchesHomework = (OnlineHomeworkInfo.HomeworkMatchesItem) bundle.getSerializable("homework_detail");
		}
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_matches_homework_result, null);
	}
	
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		getUIFragmentHelper().getTitleBar().setTitle(mMatchesHomework.matchName);
		// The listener acts only on a view with id title_bar_more_txt and ignores any other id.
		getUIFragmentHelper().getTitleBar().setRightText("题目", mClickListener);
		
		View headerView = View.inflate(getActivity(), R.layout.layout_match_homework_detail, null);
		mAvgRightRateLayout = headerView.findViewById(R.id.right_rate_layout);
		mRightRateText = (TextView)headerView.findViewById(R.id.avg_right_rate_text);
		mSubmitNumLayout = headerView.findViewById(R.id.submit_number_layout);
		mSubmitCountText = (TextView)headerView.findViewById(R.id.submit_number_text);
		mStudNumTimeText = (TextView)headerView.findViewById(R.id.stu_num_time_text);
		
		mRankListView =  (ListView)view.findViewById(R.id.rank_listview);
		// The header is added before setAdapter, as older Android versions require. It shifts
		// every row position by the header count, which the item click listener takes off again.
		mRankListView.addHeaderView(headerView);
		mRankListView.setAdapter(mRankListAdapter = new MatchesStudentRankListAdapter(getActivity()));
		mRankListView.setOnItemClickListener(mOnItemClickListener);
		
		loadData(ACTION_FIRST_GET_RESUTL, 1);
	}
	
	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
			case R.id.title_bar_more_txt:
				String url = OnlineServices.getHomeworkRightRateUrl(mMatchesHomework.homeworkID);
				Bundle bundle = new Bundle();
				bundle.putString("title", "题目详情");
				bundle.putString("weburl", url);
				WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
				showFragment(webFragment);
				break;

			default:
			break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Turns the list position into an adapter index. A tap on the header gives a negative
			// index, and the method returns.
			position = position - mRankListView.getHeaderViewsCount();
			if(position < 0 || position >= mRankListAdapter.getCount()){
				return;
			}
			OnlineMatchesResultInfo.StudentRankItem rankItem = mRankListAdapter.getItem(position);
			// Builds the item that the rank detail screen takes from the match and row fields.
			// Rank is the 1-based index: the third student row has index 2 and gets "3".
			OnlineHomeworkRankInfo.HomeworkRankItem detailItem = new OnlineHomeworkRankInfo().new HomeworkRankItem();
			detailItem.associatedHomeworkId = mMatchesHomework.homeworkID;
			detailItem.questionCount = mMatchesHomework.questionNum;
			detailItem.rightQustionCount = rankItem.rightQuestionCount;
			detailItem.rightRate = rankItem.rightRate;
			detailItem.spendTime = rankItem.spendTime;
			detailItem.studentID = rankItem.studentID;
			detailItem.studentName = rankItem.studentName;
			detailItem.rank = (position + 1) + "";
			// Only a row with status 1 opens the detail screen; any other status shows a toast
			// that the student has not taken part.
			if(rankItem.status == 1){
				Bundle bundle = new Bundle();
				bundle.putBoolean("isMatches", true);
				bundle.putSerializable("homework_detail_studentid", detailItem);
				bundle.putString("position", "" + position);
				bundle.putString("homework_question_type", mMatchesHomework.questionType);
				StudentRankDetailFragment fragment = (StudentRankDetailFragment) Fragment.instantiate(getActivity(), StudentRankDetailFragment.class.getName(), bundle);
				showFragment(fragment);
			}else{
				ToastUtils.showShortToast(getActivity(), "该学生还没有参加比赛");
			}
		}
	};
	
	private void refreshPreviewAndList(){
		// While running, the rate block is hidden with INVISIBLE so it keeps its space, and the
		// submit count gets a 6 dp left margin. The countdown text is written by mHandler, not
		// here.
		if(mMatchesInfo.matchStatus == 1){
			mAvgRightRateLayout.setVisibility(View.INVISIBLE);
			mSubmitNumLayout.setVisibility(View.VISIBLE);
			mSubmitCountText.setText(""+mMatchesInfo.submitNum);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSubmitCountText.getLayoutParams();
			if(params != null){
				params.leftMargin = UIUtils.dp2px(getActivity(), 6);
			}
		}

		// When finished, the text shows submitted over total students, e.g. 12 of 30 gives
		// "提交人数12/30". Any status other than 1 or 2 leaves the header as it was, but the list
		// below is still rebound.
		if(mMatchesInfo.matchStatus == 2){
			mAvgRightRateLayout.setVisibility(View.VISIBLE);
			mSubmitNumLayout.setVisibility(View.GONE);
			mRightRateText.setText(""+mMatchesInfo.avgRightRate);
			mStudNumTimeText.setText("提交人数"+mMatchesInfo.submitNum + "/" +mMatchesInfo.studentNum);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSubmitCountText.getLayoutParams();
			if(params != null){
				params.leftMargin = UIUtils.dp2px(getActivity(), 0);
			}
		}
	
		mRankListAdapter.setItems(mMatchesInfo.mStudentRankList);
	}
	
	@Override
	public void onPreAction(int actionType, int pageNo) {
		super.onPreAction(actionType, pageNo);
		// Refreshes call showContent before they run, so the screen stays on its content while the
		// countdown polls.
		if(actionType == ACTION_REFRESH_RESULT){
			showContent();
		}
	}
	@Override
	public BaseObject onProcess(int actionType, int pageNo, Object... values) {
		BaseObject baseObject = null;
		if(actionType == ACTION_FIRST_GET_RESUTL){
			// Both actions use the same URL builder and differ only in the action name and in the
			// bean the reply is parsed into.
			String url = OnlineServices.getMatchesResult(mMatchesHomework.homeworkID,"getMatchResult");
			baseObject = new DataAcquirer<OnlineMatchesResultInfo>().get(url, new OnlineMatchesResultInfo());
		}else if(actionType == ACTION_REFRESH_RESULT){
			String url = OnlineServices.getMatchesResult(mMatchesHomework.homeworkID,"refreshMatchResult");
			baseObject = new DataAcquirer<OnlineMatchesResultSimpleInfo>().get(url, new OnlineMatchesResultSimpleInfo());
		}else {
			baseObject = super.onProcess(actionType, pageNo, values);
		}
		return baseObject;
	}
	
	@Override
	public void onGet(int actionType, int pageNo, BaseObject result) {
		super.onGet(actionType, pageNo, result);
		if(actionType == ACTION_FIRST_GET_RESUTL){
			mMatchesInfo = (OnlineMatchesResultInfo) result;
			refreshPreviewAndList();
			// The countdown starts only for a running match, and its first tick is sent at once.
			if(mMatchesInfo.matchStatus == 1){
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
		
		if(actionType == ACTION_REFRESH_RESULT){
			OnlineMatchesResultSimpleInfo info = (OnlineMatchesResultSimpleInfo) result;
			mMatchesInfo.matchStatus = info.matchStatus;
			mMatchesInfo.submitNum = info.submitNum;
			mMatchesInfo.avgRightRate = info.avgRightRate;
			// The list is merged only when the refresh holds the same number of students.
			// Otherwise the old order and per-student values stay, and only the summary fields
			// above change.
			if(info.mStudentRankList != null && info.mStudentRankList.size() == mMatchesInfo.mStudentRankList.size()){
				List<OnlineMatchesResultInfo.StudentRankItem> newStudentList = new ArrayList<OnlineMatchesResultInfo.StudentRankItem>();
				for(int j = 0; j < info.mStudentRankList.size(); j++){
					OnlineMatchesResultSimpleInfo.StudentRankSimpleItem simpleItem = info.mStudentRankList.get(j);
					for(int z = 0; z < mMatchesInfo.mStudentRankList.size(); z++){
						OnlineMatchesResultInfo.StudentRankItem item = mMatchesInfo.mStudentRankList.get(z);
						// Matches by studentID and reuses the existing item, so fields the simple
						// item lacks, such as name and right question count, are kept. The result
						// follows the new order: old A, B, C with new C, A, B gives C, A, B with
						// updated status, rate and time. A studentID with no match is left out.
						if(simpleItem.studentID.equals(item.studentID)){
							item.status = simpleItem.status;
							item.rightRate = simpleItem.rightRate;
							item.spendTime = simpleItem.spendTime;
							newStudentList.add(item);
							break;
						}
					}
				}
				// Replaces the contents of the same list object, not the reference held by
				// mMatchesInfo.
				mMatchesInfo.mStudentRankList.clear();
				mMatchesInfo.mStudentRankList.addAll(newStudentList);
			}
			refreshPreviewAndList();
		}
	}
	
	@Override
	public void onFail(int actionType, int pageNo, BaseObject result) {
		super.onFail(actionType, pageNo, result);
		showContent();
		// The toast text comes from the raw result together with its error description.
		String errorHint = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), errorHint);
		// A failed first load is retried every 5 s until one succeeds or the screen closes. A failed
		// refresh only shows a toast, and the countdown keeps sending new refreshes.
		if(actionType == ACTION_FIRST_GET_RESUTL){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(ACTION_FIRST_GET_RESUTL, 1);
				}
			}, 5000);
		}
	}
	
	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// The countdown and a pending retry end with the screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void finish() {
		super.finish();
		// Signals a homework list change after this screen closes.
		ActionUtils.notifyHomeworkListChange();
	}
}
