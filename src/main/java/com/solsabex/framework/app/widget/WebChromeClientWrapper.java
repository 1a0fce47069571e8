/*
 * Forwards every WebChromeClient callback it overrides to a wrapped client and returns that
 * client's answer, so a page can extend behavior it was handed. The one added step is in
 * onShowFileChooser, which first gives the chooser's callback to a HybirdWebView so that view can
 * later deliver the picked files.
 */
package com.solsabex.framework.app.widget;

import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands each callback on to the wrapped client, so a page can add to a client it is given. A file
 * chooser's callback is kept by a HybirdWebView until it gets the chosen files.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    private WebChromeClient mDelegate;

    public WebChromeClientWrapper(WebChromeClient delegate) {
        // A null delegate is replaced by a plain WebChromeClient, so every forward below can call
        // mDelegate without a null check.
        mDelegate = delegate != null ? delegate : new WebChromeClient();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mDelegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mDelegate.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mDelegate.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        mDelegate.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mDelegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mDelegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return mDelegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The callback is stored before forwarding, whatever the delegate then returns; other
        // WebView types get only the forward.
        if (webView instanceof HybirdWebView) {
            ((HybirdWebView) webView).setFilePathCallback(filePathCallback);
        }
        return mDelegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
