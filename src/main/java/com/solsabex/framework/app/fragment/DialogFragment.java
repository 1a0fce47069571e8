/*
 * Runs a page as a dialog: swipe-to-close is switched off at creation, the root gets a dark
 * see-through backdrop that closes the dialog when tapped, and the enter slide follows AnimStyle
 * instead of AnimType. show sets mShown and the first finish clears it, so repeated closes reach
 * the listener only once per showing.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 对话框页面 <br>
 * Shown above its host page on a dimmed root. It closes by dismiss(), by Back, or by a touch
 * outside its content (when allowed); each close tells the OnCancelListener, and isFromDismiss()
 * says whether dismiss() closed it.
 */
public class DialogFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    public enum AnimStyle {
        STYLE_BOTTOM, STYLE_DROP
    }

    public interface OnCancelListener {
        void onCancel(DialogFragment<?> dialog);
    }

    private AnimStyle mAnimStyle;
    private OnCancelListener mOnCancelListener;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mShown;
    private boolean mFromDismiss;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Called during onCreate, before any view exists, so the value is stored and applied to
        // the pane later.
        setSlideable(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Half-transparent black over the page beneath.
        getRootView().setBackgroundColor(0x80000000);
        // Taps that no child consumes land on the root; the listener also makes the root
        // clickable, so touches never reach the page below.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    finish();
                }
            }
        });
    }

    public void setAnimStyle(AnimStyle animStyle) {
        mAnimStyle = animStyle;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    public void show(BaseUIFragment<?> host) {
        mShown = true;
        mFromDismiss = false;
        // showFragment gives a dialog with no AnimType RIGHT_TO_LEFT, which only affects the
        // inherited exit animation, since getAnimationIn is overridden.
        host.showFragment(this);
    }

    public boolean isShown() {
        return mShown;
    }

    public boolean isFromDismiss() {
        return mFromDismiss;
    }

    public void dismiss() {
        mFromDismiss = true;
        finish();
    }

    @Override
    public void finish() {
        // Read before clearing: a dialog closed twice, or never shown through show, does not reach
        // the listener again.
        boolean wasShown = mShown;
        mShown = false;
        super.finish();
        if (wasShown && mOnCancelListener != null) {
            // Runs after removal through the navigate service.
            mOnCancelListener.onCancel(this);
        }
    }

    @Override
    protected Animation getAnimationIn() {
        Animation animation = null;
        if (mAnimStyle == AnimStyle.STYLE_BOTTOM) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        } else if (mAnimStyle == AnimStyle.STYLE_DROP) {
            // STYLE_DROP starts one full height above and falls into place; no style means no
            // enter animation.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        }
        if (animation != null) {
            animation.setDuration(250);
        }
        return animation;
    }
}
