/*
 * Forwards a few WebViewClient callbacks to an optional wrapped client and does nothing for a
 * callback when there is none.
 */
package com.solsabex.framework.app.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands each callback on to the wrapped client (if any), so a page can add to a client it is given.
 */
public class WebViewClientWrapper extends WebViewClient {

    /**
     * Null when built with the no-argument constructor, which is why every callback below checks
     * it.
     */
    private WebViewClient mDelegate;

    public WebViewClientWrapper() {
    }

    public WebViewClientWrapper(WebViewClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no delegate the answer is false, so the WebView loads the URL itself.
        return mDelegate != null && mDelegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mDelegate != null) {
            mDelegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mDelegate != null) {
            mDelegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mDelegate != null) {
            mDelegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
