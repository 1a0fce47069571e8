/*
 * Shows the class report web page for one class in a WebView that makes up the whole view. The
 * class comes from the "class_info" argument, which must hold a ClassItem. The view is built in
 * onCreateViewImpl, the page is loaded in onViewCreatedImpl, and the WebView is destroyed together
 * with the view.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

/**
 * 班级学情报告
 */
public class MultiClassStudyAnalysisFragment extends BaseUIFragment<UIFragmentHelper> {

    private WebView mReportWeb;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mReportWeb = new WebView(getActivity());
        return mReportWeb;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        ClassItem classItem = (ClassItem) getArguments().getSerializable("class_info");
        mReportWeb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opened by the page inside this WebView instead of
        // handing them to another app.
        mReportWeb.setWebViewClient(new WebViewClient());
        mReportWeb.loadUrl(OnlineServices.getClassReportUrl(classItem.classId));
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        mReportWeb.destroy();
    }
}
