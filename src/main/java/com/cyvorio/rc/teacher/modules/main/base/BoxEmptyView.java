/*
 * Provides a placeholder with an optional icon, title, description and button, hidden until
 * showEmpty is called. Each showEmpty call resets every part: empty text or an icon of 0 hides
 * that part, so a shorter overload clears what an earlier, longer call showed. The top margin is
 * stored so it can be applied each time the view is shown, because layout params exist only after
 * the view has a parent.
 */
package com.cyvorio.rc.teacher.modules.main.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

public class BoxEmptyView extends LinearLayout {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mDescView;
    private TextView mButton;
    private int mTopMargin;

    public BoxEmptyView(Context context) {
        super(context);
        View.inflate(context, R.layout.layout_box_empty_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.empty_view_bg));
        mIconView = (ImageView) findViewById(R.id.empty_icon);
        mTitleView = (TextView) findViewById(R.id.empty_title);
        mDescView = (TextView) findViewById(R.id.empty_desc);
        mButton = (TextView) findViewById(R.id.empty_btn);
        // Starts hidden, so adding it to a layout shows nothing until showEmpty runs.
        setVisibility(View.GONE);
    }

    public void showEmpty(String title) {
        showEmpty(0, title);
    }

    public void showEmpty(int iconRes, String title) {
        // Passes null for the description, button text and listener, which hides both views and
        // replaces any earlier button listener with null.
        showEmpty(iconRes, title, null, null, null);
    }

    public void showEmpty(int iconRes, String title, String desc, String btnText, View.OnClickListener listener) {
        if (iconRes != 0) {
            mIconView.setImageResource(iconRes);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        setText(mTitleView, title);
        setText(mDescView, desc);
        setText(mButton, btnText);
        mButton.setOnClickListener(listener);
        applyTopMargin();
        setVisibility(View.VISIBLE);
        // Drawn above its siblings in the parent so it covers the content.
        bringToFront();
    }

    public void setTopMargin(int topMargin) {
        // Stored even if it cannot be applied yet, so the next showEmpty picks it up.
        mTopMargin = topMargin;
        applyTopMargin();
    }

    private void applyTopMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without margin params (no parent yet, or a parent without margins) the value just waits
        // in mTopMargin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = mTopMargin;
            // Setting the params again makes the changed margin take effect in the next layout.
            setLayoutParams(params);
        }
    }

    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
