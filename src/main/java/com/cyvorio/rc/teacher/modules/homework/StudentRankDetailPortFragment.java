/*
 * Shows one student's homework as a web page. onCreateImpl reads the HomeworkRankItem from the
 * arguments under GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM. onCreateViewImpl then builds a
 * JavaScript-enabled WebView and loads the URL that OnlineServices builds from that item's
 * associated homework id and student id. The item must be set before the view is created, and a
 * missing argument makes the load throw.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * The oral-arithmetic page of a composite homework's student detail: the student's answers as a
 * web page.
 */
public class StudentRankDetailPortFragment extends BaseUIFragment<UIFragmentHelper> {

	private OnlineHomeworkRankInfo.HomeworkRankItem mStudentRankDetail;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(1);
		mStudentRankDetail = (OnlineHomeworkRankInfo.HomeworkRankItem) getArguments()
				.getSerializable(GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientWrapper());
		webView.loadUrl(OnlineServices.getStuHomeworkDetailUrl(mStudentRankDetail.associatedHomeworkId,
				mStudentRankDetail.studentID));
		return webView;
	}
}
