/*
 * Hosts a hybrid page in a WebView and links it to native code both ways. setWebView must run
 * first: it turns on JavaScript and installs the two clients, and until then runJs does nothing.
 * mWebViewClient catches URLs that start with METHOD_PREFIX, and callMethod splits each into a
 * method name and decoded parameters. These go first to the web event service and reach
 * onCallMethodImpl only if no interceptor consumes them. The empty protected hooks at the end are
 * what subclasses override to pick files, share, start tasks and send IM messages.
 */
package com.cyvorio.rc.teacher.modules.main;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.servcie.web.WebEventService;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.cyvorio.im.IMMessageListener;
import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * A page in a WebView. The page calls native code by loading "hybird://method/name?k=v&..."
 * (the values URL-encoded), which arrives in onCallMethodImpl; native code calls the page with runJs.
 */
public class BaseWebFragment extends com.solsabex.framework.app.fragment.BaseWebFragment<UIFragmentHelper> {

    /**
     * Matched with startsWith, so the prefix must match exactly, case included; whatever follows
     * is the method name plus an optional query.
     */
    public static final String METHOD_PREFIX = "hybird://method/";

    private WebView mWebView;

    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(METHOD_PREFIX)) {
                callMethod(url.substring(METHOD_PREFIX.length()));
                return true;
            }
            // Any other URL falls through to the default, which returns false so the WebView loads
            // it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A plain WebView keeps the platform's behaviour; only a HybirdWebView takes the
            // native picker path.
            if (!(webView instanceof HybirdWebView)) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            // HybirdWebView keeps the callback until the picked files reach onReceiveFilePathResult.
            BaseWebFragment.this.onShowFileChooser(false);
            // Returning true tells the WebView that this request is taken and will be answered
            // through the callback.
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView webView) {
        // Kept so that runJs and the share hook can reach the page later.
        mWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Calls the page function fn with the given arguments as JS string literals.
     */
    public void runJs(String fn, String... args) {
        // A call made before setWebView is dropped, not queued.
        if (mWebView == null) {
            return;
        }
        // Each argument is put verbatim between single quotes. runJs("onDone", "a", "b") loads
        // "javascript:onDone('a','b')", and with no arguments it loads "javascript:onDone()".
        StringBuilder js = new StringBuilder("javascript:").append(fn).append("(");
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append("'").append(args[i]).append("'");
        }
        mWebView.loadUrl(js.append(")").toString());
    }

    private void callMethod(String methodUrl) {
        // Only the first '?' separates the name from the query, so any later '?' stays part of the
        // query.
        int query = methodUrl.indexOf("?");
        String method = query < 0 ? methodUrl : methodUrl.substring(0, query);
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (query >= 0) {
            for (String pair : methodUrl.substring(query + 1).split("&")) {
                // Each pair splits at its first '=' only. A bare "k" maps to "", and "a=b=c" gives
                // key "a" and value "b=c".
                String[] kv = pair.split("=", 2);
                try {
                    // Key and value are decoded separately after splitting, so an encoded '&' or
                    // '=' inside a value survives. A repeated key keeps its last value.
                    params.put(URLDecoder.decode(kv[0], "UTF-8"),
                            kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, only that pair would be lost.
                    e.printStackTrace();
                }
            }
        }
        // The app's web event interceptors come first.
        if (!((WebEventService) getSystemService("srv_web_event")).dispatchWebEvent(this, method, params)) {
            // Reached only when no interceptor reports the event as consumed.
            onCallMethodImpl(method, params);
        }
    }

    /**
     * A call from the page. Returns true when handled.
     */
    public boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
        // "share" may carry the share data (as "startFreedomTask" does) before it opens the share choices.
        if ("startFreedomTask".equals(method) || "share".equals(method)) {
            // type is optional: when it is absent or empty it becomes 0.
            String type = params.get("type");
            // An absent key reaches the hook as null, because Hashtable.get returns null for
            // missing keys.
            startFreedomTask(params.get("title"), params.get("description"), params.get("url"),
                    TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type), params.get("id"));
            // share makes the same startFreedomTask call and then opens the share choices, so this
            // step is the only difference between the two methods.
            if ("share".equals(method)) {
                onClickSSwebShare(mWebView);
            }
            return true;
        }
        if ("sendImMessage".equals(method)) {
            // Once the message is sent, the page's function "cmd" is called.
            final String cmd = params.get("cmd");
            onSendImWebMessage(params.get("msg"), cmd, new IMMessageListener() {
                @Override
                public void onMessageReceived(IMUIMessage message) {
                    // cmd is called with no arguments once the listener reports the message.
                    runJs(cmd);
                }
            });
            return true;
        }
        // Returning false lets an overriding subclass call super first and handle its own methods
        // when the result is false.
        return false;
    }

    /**
     * Empty hook; the chrome client always passes false for isCrop.
     */
    public void onShowFileChooser(boolean isCrop) {
    }

    protected void onClickSSwebShare(View view) {
    }

    protected void startFreedomTask(String title, String description, String webUrl, int type, String id) {
    }

    protected void onSendImWebMessage(String msg, String cmd, IMMessageListener callback) {
    }
}
