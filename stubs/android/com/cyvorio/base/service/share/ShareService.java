// Stand-in for the social share SDK ("service_share"): no app is reached; it keeps the last content and channel and answers the listener.
package com.cyvorio.base.service.share;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class ShareService {

    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String SMS = "ShortMessage";
    public static final String WEIBO = "SinaWeibo";

    private ShareContent mLastContent;
    private String mLastPlatform;

    public void shareToWeChat(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT, content, listener);
    }

    public void shareToWechat(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT, content, listener);
    }

    public void shareToWX(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT, content, listener);
    }

    public void shareToWeChatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT_MOMENTS, content, listener);
    }

    public void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT_MOMENTS, content, listener);
    }

    public void shareToWXCircle(Activity activity, ShareContent content, ShareListener listener) {
        share(WECHAT_MOMENTS, content, listener);
    }

    public void shareToQQ(Activity activity, ShareContent content, ShareListener listener) {
        share(QQ, content, listener);
    }

    public void shareToQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(QZONE, content, listener);
    }

    public void shareToQQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(QZONE, content, listener);
    }

    public void shareToSms(Activity activity, ShareContent content, ShareListener listener) {
        share(SMS, content, listener);
    }

    public void shareToWeibo(Activity activity, ShareContent content, ShareListener listener) {
        share(WEIBO, content, listener);
    }

    public ShareContent getLastContent() {
        return mLastContent;
    }

    public String getLastPlatform() {
        return mLastPlatform;
    }

    /**
     * Activity is ignored and no app is opened here. Each share reports onComplete at once, on the
     * calling thread, with an empty result, and never onError or onCancel. A real share ends only
     * after the platform's app returns, and it may fail or be cancelled.
     */
    private void share(String platform, ShareContent content, ShareListener listener) {
        mLastContent = content;
        mLastPlatform = platform;
        if (listener != null) {
            listener.onComplete(new Platform(platform), Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
