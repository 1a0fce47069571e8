/*
 * Checks several homework photos in one pass and lists each photo's result in order. The photo
 * paths come from the fragment arguments. onProcess sends every path through
 * HomeworkSingleCheckResultFragment.checkPhoto in turn and wraps the answers in a CheckResults.
 * onGet then adds, for each photo, a summary line and a NewScanCheckView that shows the photo with
 * its points. The results stay in the same order as paths, and onGet relies on that to pair each
 * result with its file.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.homeworkCheck.beans.OnlineOcrCheckInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;

import java.util.ArrayList;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.widget.NewScanCheckView;

/**
 * 多张作业照片一起检查：逐张交给服务器，结果一张接一张列出
 */
public class MultiPhotoCheckFragment extends BaseUIFragment<UIFragmentHelper> {

	private ArrayList<String> paths;
	private LinearLayout pagesLayout;
	private LinearLayout wrongQuestionsLayout;

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_multi_photo_check, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.multi_check_title));
		// The list is read once here, and both onProcess and onGet index into it, so its order is
		// what ties each result back to its photo.
		paths = getArguments().getStringArrayList("key_bundle_arg");
		pagesLayout = (LinearLayout) view.findViewById(R.id.ll_check_pages);
		wrongQuestionsLayout = (LinearLayout) view.findViewById(R.id.ll_wrong_questions);
		loadDefaultData(1);
	}

	@Override
	public BaseObject onProcess(int action, int pageNo, Object... params) {
		ArrayList<OnlineOcrCheckInfo> results = new ArrayList<OnlineOcrCheckInfo>();
		// The loop stops at the first photo whose check is not available and returns that result
		// alone, so one failure means no page is shown at all. For example, with three paths where
		// the second fails, the third is never sent.
		for (String path : paths) {
			OnlineOcrCheckInfo info = HomeworkSingleCheckResultFragment.checkPhoto(path);
			if (!info.isAvailable()) {
				return info;
			}
			results.add(info);
		}
		// This is reached only when every photo succeeded, so results holds exactly one entry per
		// path.
		CheckResults checkResults = new CheckResults();
		checkResults.results = results;
		return checkResults;
	}

	@Override
	public void onGet(int action, int pageNo, BaseObject result) {
		super.onGet(action, pageNo, result);
		ArrayList<OnlineOcrCheckInfo> results = ((CheckResults) result).results;
		// Result i belongs to paths.get(i), because onProcess added the results in path order. The
		// label counts from 1, so the first photo reads as 第1张.
		for (int i = 0; i < results.size(); i++) {
			TextView summary = new TextView(getActivity());
			summary.setText("第" + (i + 1) + "张：" + HomeworkSingleCheckResultFragment.getSummary(results.get(i)));
			pagesLayout.addView(summary);
			NewScanCheckView page = new NewScanCheckView(getActivity());
			page.setOnPointClipListener(new NewScanCheckView.OnPointClipListener() {
				@Override
				public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> clippedBitmaps, int index) {
					// Every page reports into the same wrong-question layout, so the helper gets
					// the latest clip from any page together with the index the view passed in.
					HomeworkSingleCheckResultFragment.showWrongQuestions(wrongQuestionsLayout, clippedBitmaps, index);
				}
			});
			// Each page gets a fixed height of 400 dp, converted to pixels, because all pages
			// share one linear layout.
			pagesLayout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					UIUtils.dip2px(400)));
			page.showFromFile(paths.get(i), results.get(i).points);
		}
	}

	@Override
	public void onFail(int action, int pageNo, BaseObject result) {
		super.onFail(action, pageNo, result);
		ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
	}

	/** 几张照片的检查结果 */
	static class CheckResults extends BaseObject {
		ArrayList<OnlineOcrCheckInfo> results;

		/**
		 * Always reports available, so success or failure is decided in onProcess, which returns
		 * the single failing result instead of this holder.
		 */
		@Override
		public boolean isAvailable() {
			return true;
		}
	}
}
