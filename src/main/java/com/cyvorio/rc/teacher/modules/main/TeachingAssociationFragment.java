package com.cyvorio.rc.teacher.modules.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.teacher.App;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.utils.Utils;

public class TeachingAssociationFragment extends WebFragment {

    /** As a home tab it is made without arguments: it is not swiped away and opens the teaching page. */
    public TeachingAssociationFragment() {
        Bundle args = new Bundle();
        args.putBoolean(SLIDABLE, false);
        args.putString(WEBURL, OnlineServices.getTeachingAssociationUrl());
        setArguments(args);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadPageWithParams(OnlineServices.getTeachingAssociationUrl());
    }

    /**
     * Does nothing, and leaves mWebUrl unchanged, while mWebView is null.
     */
    public void loadPageWithParams(String url) {
        if(mWebView != null){
            // A parameter is skipped if the query already holds it. "?" is added if
            // missing, and "&" is added once any "=" exists. For example, "h/p" becomes
            // "h/p?token=T&source=…".
            if (Uri.parse(url).getQueryParameter("token") == null) {
                url += (url.contains("?") ? "" : "?");
                url = url + (url.contains("=") ? "&" : "") + "token=" + Utils.getToken();
            }
            if (Uri.parse(url).getQueryParameter("source") == null) {
                url += (url.contains("?") ? "" : "?");
                url = url + (url.contains("=") ? "&" : "") + "source=androidRCTeacher";
            }
            if (Uri.parse(url).getQueryParameter("version") == null) {
                url += (url.contains("?") ? "" : "?");
                String versionString = VersionUtils.getVersionName(App.getAppContext());
                url = url + (url.contains("=") ? "&" : "") + "version=" + versionString;
            }
            if (Uri.parse(url).getQueryParameter("hideTitleBar") == null) {
                url += (url.contains("?") ? "" : "?");
                url = url + (url.contains("=") ? "&" : "") + "hideTitleBar=true";
            }
            mWebUrl = url;
            // the token value is masked so it does not end up in the log
            LogUtil.log("Url", mWebUrl.replaceAll("token=[^&]*", "token=***"));
            mWebView.loadUrl(mWebUrl);
        }
    }
}
