/*
 * Overlay for a video player that switches among three states, a non-Wi-Fi prompt, a network error
 * with a refresh button and a looping loading animation, by setting the visibility of its inflated
 * child views. Each show method sets every view it touches, so the last call decides what is
 * visible. Clicks on the cancel, go-play, refresh and play views go through one listener that
 * forwards them, by view id, to the caller's CallBackListener.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.keyboard.BoxLottieAnimationView;

public class VideoStateView extends FrameLayout {
    public CallBackListener callBackListener;

    private View goPlayView;
    private View cancelView;
    private View rootView;
    private View notWifiView;
    private TextView contentView;
    private View refreshView;
    private ImageView playView;
    private BoxLottieAnimationView loadingView;

    public VideoStateView(Context context) {
        super(context);
        initView();
    }

    public VideoStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * clickListener is a field initializer, so Java assigns it before the constructor body calls
     * initView and the views receive a non-null listener. Each call inflates layout_video_state
     * again and adds it as another child.
     */
    public void initView() {
        View view = View.inflate(getContext(), R.layout.layout_video_state, null);
        goPlayView = view.findViewById(R.id.tv_go_play);
        cancelView = view.findViewById(R.id.tv_cancel);
        rootView = view.findViewById(R.id.ll_root);
        notWifiView = view.findViewById(R.id.ll_is_not_wifi_bt);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        refreshView = view.findViewById(R.id.iv_refresh);
        playView = (ImageView) view.findViewById(R.id.iv_play);
        loadingView = (BoxLottieAnimationView) view.findViewById(R.id.lav_loading);
        // The loading animation and its images are read from the app's asset folders; it starts on
        // its own and repeats.
        loadingView.setAutoPlay(true);
        loadingView.loop(true);
        loadingView.setAnimation("lottie/poem_read/jiazai.json");
        loadingView.setImageAssetsFolder("lottie/poem_read/images");
        cancelView.setOnClickListener(clickListener);
        goPlayView.setOnClickListener(clickListener);
        refreshView.setOnClickListener(clickListener);
        playView.setOnClickListener(clickListener);
        addView(view);
    }

    public void showNotWifi() {
        notWifiView.setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
        contentView.setText(R.string.str_is_not_wifi);
        // None of the three show methods makes playView visible; it keeps the layout's own setting
        // until one of them hides it.
        playView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public void showNetworkError() {
        contentView.setVisibility(VISIBLE);
        contentView.setText("网络未连接，请检查网络设置");
        refreshView.setVisibility(VISIBLE);
        notWifiView.setVisibility(GONE);
        playView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        notWifiView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        playView.setVisibility(GONE);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // callBackListener must be set before any click, since it is called without a null
            // check. Refresh and play both map to onPlay, so a retry after a network error goes
            // through the same callback as play.
            switch (v.getId()) {
                case R.id.tv_cancel: {
                    callBackListener.onCancel();
                    break;
                }
                case R.id.iv_play: {
                    callBackListener.onPlay();
                    break;
                }
                case R.id.iv_refresh: {
                    callBackListener.onPlay();
                    break;
                }
                case R.id.tv_go_play: {
                    callBackListener.onGoPlay();
                    break;
                }
            }
        }
    };

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public interface CallBackListener {
        void onPlay();

        void onCancel();

        void onGoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
