/*
 * Holds at most one pending file-chooser callback and hands the chosen files to it once. The
 * callback is then dropped, so a later result without a new request is ignored.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * 混合网页视图 <br>
 * Keeps the page's file chooser callback (taken by WebChromeClientWrapper.onShowFileChooser)
 * until the chosen files are handed back with onReceiveFilePathResult.
 */
public class HybirdWebView extends WebView {

    private ValueCallback<Uri[]> mFilePathCallback;

    public HybirdWebView(Context context) {
        super(context);
    }

    public HybirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setFilePathCallback(ValueCallback<Uri[]> callback) {
        mFilePathCallback = callback;
    }

    /**
     * The chosen files, or null when the choice was cancelled.
     */
    public void onReceiveFilePathResult(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
            // Cleared so the WebView's callback is never answered twice.
            mFilePathCallback = null;
        }
    }
}
