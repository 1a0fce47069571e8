/*
 * Shows a grid of one student's results, one cell per question, for a homework, and opens the
 * answer detail for a tapped question. The rank item arrives in the arguments under
 * GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM, with associatedHomeworkId set by that
 * fragment's list click. onViewCreatedImpl starts ACTION_STU_DETAIL_GRIDINFO, onProcess fetches
 * the grid using the homework id and the student id, and onGet hands the list to the adapter and
 * keeps it for the click handler.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkStuDetailGridInfos;
import com.cyvorio.rc.teacher.modules.homework.adapter.StudentDetailGridAdapter;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

public class StudentRankDetailBasicFragment extends BaseUIFragment<UIFragmentHelper> {
	/**
	 * The only action handled here; it is loaded with page number 0.
	 */
	private final static int ACTION_STU_DETAIL_GRIDINFO = 0;
	/**
	 * Rank item from the arguments; its associatedHomeworkId and studentID feed both the grid
	 * request and the answer URLs.
	 */
	private OnlineHomeworkRankInfo.HomeworkRankItem mStudentRankDetail;
	private StudentDetailGridAdapter mStuDetailGridAdapter;
	private GridView mGridView;
	/**
	 * Set to an empty object before the first load and replaced in onGet, so clicks read the same
	 * list the adapter shows.
	 */
	private OnlineHomeworkStuDetailGridInfos infos;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM)) {
			mStudentRankDetail = (OnlineHomeworkRankInfo.HomeworkRankItem) bundle.getSerializable(GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM);
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_student_rank_basic_detail, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		mGridView = (GridView) view.findViewById(R.id.gv_student_detail);
		mStuDetailGridAdapter = new StudentDetailGridAdapter(getActivity());
		infos = new OnlineHomeworkStuDetailGridInfos();
		mGridView.setAdapter(mStuDetailGridAdapter);
		mGridView.setOnItemClickListener(onItemClickListener);
		loadData(ACTION_STU_DETAIL_GRIDINFO, 0);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the list is null a tap opens nothing; the grid has no header, so position
			// indexes the list directly.
			if (infos.mStuDetailGridInfoList != null) {
				OnlineHomeworkStuDetailGridInfos.OnlineHomeworkStuDetailGridInfo bean = infos.mStuDetailGridInfoList.get(position);
				String url = OnlineServices.getAnswerDetailUrl(mStudentRankDetail.associatedHomeworkId,
						bean.questionID, mStudentRankDetail.studentID);
				Bundle argsBundle = new Bundle();
				argsBundle.putString("title", "习题详情");
				argsBundle.putString("weburl", url);
				argsBundle.putString("from", "studentRankDetail");
				// Position is sent counting from 1, together with the list size: tapping the third
				// of ten cells sends position "3" and total "10".
				argsBundle.putString("position", "" + (position + 1));
				argsBundle.putString("total", "" + infos.mStuDetailGridInfoList.size());
				WebFragment webFragment = (WebFragment) Fragment.instantiate(
						getActivity(), WebFragment.class.getName(), argsBundle);
				showFragment(webFragment);
			}
		}
	};


	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		// Stays null for any action other than ACTION_STU_DETAIL_GRIDINFO.
		BaseObject baseObject = null;
		switch (action) {
			case ACTION_STU_DETAIL_GRIDINFO:
				String url = OnlineServices.getStudentDetailPortUrl(mStudentRankDetail.associatedHomeworkId, mStudentRankDetail.studentID);
				DataAcquirer<OnlineHomeworkStuDetailGridInfos> dataAcquirer = new DataAcquirer<OnlineHomeworkStuDetailGridInfos>();
				baseObject = dataAcquirer.get(url, new OnlineHomeworkStuDetailGridInfos());
				break;
		}
		return baseObject;
	}

	@Override
	public void onGet(int action, int pageNo, final BaseObject result) {
		super.onGet(action, pageNo, result);
		switch (action) {
			case ACTION_STU_DETAIL_GRIDINFO:
				// A result of any other type is ignored, and the previous list stays in place.
				if (result instanceof OnlineHomeworkStuDetailGridInfos) {
					infos = (OnlineHomeworkStuDetailGridInfos) result;
					mStuDetailGridAdapter.setItems(infos.mStuDetailGridInfoList);
				}
				break;
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		// Calls the superclass first, then shows the content and a toast with ErrorManager's hint
		// for the failure.
		super.onFail(action, pageNo, result);
		showContent();
		String msg = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
		ToastUtils.showShortToast(getActivity(), msg);
	}
}
