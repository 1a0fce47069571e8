/*
 * Builds a centered, vertical overlay with a progress spinner above a message line; showLoading
 * sets the message and makes the overlay visible.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中视图 <br>
 * A spinner with an optional text; it takes the touches while shown.
 */
public class LoadingView extends LinearLayout {

    private TextView mTextView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes it consume taps, so views underneath get no clicks while it is
        // shown.
        setClickable(true);
        addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        mTextView.setText(text);
        // A null or empty text hides the message line with GONE, which takes no space, so the
        // spinner sits centered alone.
        mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
