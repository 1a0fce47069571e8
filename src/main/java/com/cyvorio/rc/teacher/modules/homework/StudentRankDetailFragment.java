/*
 * Shows one student's result on an assignment: right rate, rank, correct count and time spent,
 * then a detail area chosen by the question type passed in the arguments. onCreateImpl reads the
 * rank item and question type, and onViewCreatedImpl fills the header and picks one of three
 * layouts. "0" loads a web page into the WebView. "1" fills a grid through loadData, then
 * onProcess (fetch), then onGet (adapter). "01" builds a two-page ViewPager whose tab views are
 * kept in step by setCurrentTab. Tapping a grid cell opens a WebFragment with that question's
 * answer-detail URL and its position in the list.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SimplePagerAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkStuDetailGridInfos;
import com.cyvorio.rc.teacher.modules.homework.adapter.StudentDetailGridAdapter;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentRankDetailFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * TAB_PORT and TAB_BASIC double as ViewPager page indexes, because setCurrentTab hands them
	 * straight to setCurrentItem, so they must match the order pages are added in the "01" branch
	 * (port first, basic second).
	 */
	private static final int TAB_PORT = 0;
	private static final int TAB_BASIC = 1;
	
	/**
	 * Action code passed to loadData and checked again in onProcess and onGet to route the grid
	 * fetch and its result.
	 */
	private static final int ACTION_STU_DETAIL_GRIDINFO = 2;
	
	private static final int IS_FROM_MATCH = 1;						//表示从世界大赛点进来的
	private static final int IS_FROM_HOMEWORK = 2;					//表示从作业那里点进来的
	
	private TextView mQuestionCountText;
	private TextView mRightRateText;
	private TextView mRankText;
	
	private TextView mSpeedTimeText;
	private View mTabPort;
	private View mTabBasic;
	private SimplePagerAdapter<BaseUIFragment> mPagerAdapter;
	private OnlineHomeworkRankInfo.HomeworkRankItem mStudentRankDetail;

	private ViewPager mViewPager;

	private int mFrom;				//用来标记是从哪个地方点击进来的

	private LinearLayout mQuestionTypeIndicator;

	private WebView mWebView;
	private WebSettings settings;

	private String questionType;  //题目类型

	private StudentDetailGridAdapter mStuDetailGridAdapter;
	private GridView mGridView;
	/**
	 * Set by onGet once the grid fetch returns; the grid click listener reads its list.
	 */
	private OnlineHomeworkStuDetailGridInfos infos;

	/**
	 * Builds the answer-detail URL from the homework id, the clicked cell's question id and the
	 * student id, and passes a 1-based position with the list size; tapping the third of 10 cells
	 * gives position "3" and total "10".
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(infos.mStuDetailGridInfoList!=null) {
				OnlineHomeworkStuDetailGridInfos.OnlineHomeworkStuDetailGridInfo info = infos.mStuDetailGridInfoList.get(position);

			    String url =  OnlineServices.getAnswerDetailUrl(mStudentRankDetail.associatedHomeworkId,info.questionID,mStudentRankDetail.studentID);
				Bundle bundle = new Bundle();
				bundle.putString("title", "习题详情");
				bundle.putString("weburl", url);
				bundle.putString("from", "studentRankDetail");
				bundle.putString("position", "" + (position + 1));
				bundle.putString("total", "" + infos.mStuDetailGridInfoList.size());
				WebFragment answerDetailFragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
				showFragment(answerDetailFragment);
			}
		}
	};

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
	    setSlideable(true);
		Bundle bundle=this.getArguments();
		if (null != bundle && bundle.containsKey("homework_detail_studentid")) {
			mStudentRankDetail = (OnlineHomeworkRankInfo.HomeworkRankItem) bundle.getSerializable("homework_detail_studentid");
		   questionType = bundle.getString("homework_question_type");
		}
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		@SuppressLint("InflateParams") View rootView = View.inflate(getActivity(), R.layout.fragment_student_rank_detail, null);
		return rootView;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
		// Only the presence of the "isMatches" key decides the source and the title wording; its
		// value is never read.
		if(null!=getArguments() && getArguments().containsKey("isMatches")){
			mFrom = IS_FROM_MATCH;		//代表正从擂台过来的
			getUIFragmentHelper().getTitleBar().setTitle(mStudentRankDetail.studentName+" 题目详情");
		}else{
			mFrom = IS_FROM_HOMEWORK;		//代表从作业点进来的
			getUIFragmentHelper().getTitleBar().setTitle(mStudentRankDetail.studentName+" 习题详情");
		}
		
		mRightRateText = (TextView) view.findViewById(R.id.right_rate_text);
		mRightRateText.setText(""+mStudentRankDetail.rightRate);
		
		
		mRankText = (TextView) view.findViewById(R.id.rank_text);
		mRankText.setText(mStudentRankDetail.rank);
		
		mQuestionCountText = (TextView) view.findViewById(R.id.question_count_text);
		// With 8 right out of 10 questions this reads "8道正确(共10道)".
		mQuestionCountText.setText(""+mStudentRankDetail.rightQustionCount+"道正确(共"+mStudentRankDetail.questionCount+"道)");
		
		mSpeedTimeText = (TextView) view.findViewById(R.id.speed_time_text);
		// A negative spendTime skips setText, so the view keeps whatever text the layout gives it.
		if(mStudentRankDetail.spendTime >= 0){
			mSpeedTimeText.setText(DateUtils.getCostTime(mStudentRankDetail.spendTime));
		}
		
		mDividerLine = view.findViewById(R.id.v_line);

		mViewPager = (ViewPager) view.findViewById(R.id.student_rank_detail_pager);

		mGridView = (GridView)view.findViewById(R.id.gv_student_detail);

		mWebView = (WebView) view.findViewById(R.id.rank_detail_webview);
		// WebView settings are applied before any page is loaded in the "0" branch below.
		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);

		mQuestionTypeIndicator = (LinearLayout) view.findViewById(R.id.ll_question_type_indicator);

       //口算
			if (questionType.equals("0")) {

				// Oral-arithmetic mode shows only the WebView and hides the grid, pager, divider
				// and tab indicator.
				mQuestionTypeIndicator.setVisibility(View.GONE);
				mDividerLine.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);

				String url = OnlineServices.getStuHomeworkDetailUrl(mStudentRankDetail.associatedHomeworkId,mStudentRankDetail.studentID);
				// The client shows the loading view when a page starts and switches back to the
				// content when it finishes.
				mWebView.setWebViewClient(new WebViewClientWrapper() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						getLoadingView().showLoading();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						showContent();
					}
				});

				mWebView.loadUrl(url);

			}else if(questionType.equals("1")){
				//基础训练

				mViewPager.setVisibility(View.GONE);
				// Basic-training mode shows only the grid.
				mDividerLine.setVisibility(View.GONE);

				mQuestionTypeIndicator.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);

				mStuDetailGridAdapter = new StudentDetailGridAdapter(getActivity());
				mGridView.setAdapter(mStuDetailGridAdapter);
				mGridView.setOnItemClickListener(onItemClickListener);

				// The adapter and click listener are attached first, so onGet has an adapter to
				// fill when the fetch of page 0 returns.
				loadData(ACTION_STU_DETAIL_GRIDINFO, 0);

			}else if(questionType.equals("01")){
						//复合
				
				mViewPager.setVisibility(View.VISIBLE);
				// Composite mode shows the pager, divider and tab indicator and hides the WebView.
				mDividerLine.setVisibility(View.VISIBLE);

				mQuestionTypeIndicator.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);

				mTabPort = view.findViewById(R.id.student_detail_rank_port_tab);
				mTabBasic = view.findViewById(R.id.student_detail_rank_basic_tab);
				mTabPort.setOnClickListener(mClickListener);
				mTabBasic.setOnClickListener(mClickListener);

				mPagerAdapter = new SimplePagerAdapter<>(getChildFragmentManager());

				List<BaseUIFragment> items = new ArrayList<>();
				// Both child pages receive this fragment's own arguments bundle, so they see the
				// same rank item and question type.
				items.add(BaseUIFragment.newFragment(this.getActivity(), StudentRankDetailPortFragment.class,getArguments()));
				items.add(BaseUIFragment.newFragment(this.getActivity(), StudentRankDetailBasicFragment.class,getArguments()));

				mPagerAdapter.setItems(items);
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setOnPageChangeListener(mPageChangeListener);
				// Called after the adapter is set so the highlighted tab and the shown page agree
				// from the start.
				setCurrentTab(TAB_PORT);
			}

	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... ps) {
		BaseObject object = null;
		if (action == ACTION_STU_DETAIL_GRIDINFO) {
			DataAcquirer<OnlineHomeworkStuDetailGridInfos> dataAcquirer = new DataAcquirer<>();
			String url = OnlineServices.getStudentDetailPortUrl(mStudentRankDetail.associatedHomeworkId,mStudentRankDetail.studentID);
			object = dataAcquirer.get(url, new OnlineHomeworkStuDetailGridInfos());
		}
		return object;
	}

	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		if (action == ACTION_STU_DETAIL_GRIDINFO) {
			// The instanceof test also rejects a null result, in which case infos and the adapter
			// keep their previous contents.
			if (result instanceof OnlineHomeworkStuDetailGridInfos) {
				infos = (OnlineHomeworkStuDetailGridInfos) result;
				mStuDetailGridAdapter.setItems(infos.mStuDetailGridInfoList);
			}
		}
	}

	/**
	 * Only onPageSelected acts, so swiping between pages moves the tab highlight along with it.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentTab(position);
		}
	};

	/**
	 * Divider shown only in composite mode.
	 */
	private View mDividerLine;
	
	/**
	 * Maps the two tab views' ids to their tab indexes; any other id is ignored.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.student_detail_rank_port_tab:
				setCurrentTab(TAB_PORT);
				break;
			case R.id.student_detail_rank_basic_tab:
				setCurrentTab(TAB_BASIC);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Both tab views exist only in composite mode, where this is called. An index other than the
	 * two known ones leaves the selection state alone but is still passed to setCurrentItem.
	 */
	public void setCurrentTab(int currentTab){
		switch (currentTab) {
		case TAB_PORT:
			mTabPort.setSelected(true);
			mTabBasic.setSelected(false); 
			break;
		case TAB_BASIC:
			mTabPort.setSelected(false);
			mTabBasic.setSelected(true); 
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(currentTab);
	}
}
