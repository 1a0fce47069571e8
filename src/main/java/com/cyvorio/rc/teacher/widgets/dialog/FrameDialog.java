/*
 * Builds dialog fragments whose content view sits in a full-screen FrameLayout, at a chosen
 * gravity and with side and top margins given in dp. The static factories instantiate the subclass
 * with its arguments, then store the activity, gravity, margins and animation style.
 * onCreateViewImpl wraps whatever the subclass's onCreateView returns. finish tells an optional
 * listener about the dismissal only when the dialog was showing.
 */
package com.cyvorio.rc.teacher.widgets.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;

/**
 * A dialog page: its content (onCreateView) sits in the middle or at the bottom of a dimmed
 * screen, with the given side margin in dp.
 */
public class FrameDialog extends DialogFragment<UIFragmentHelper> {

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * Set only by the factories; getActivityIn falls back to getActivity when the dialog was
     * created some other way.
     */
    private Activity mActivity;
    private int mGravity = Gravity.CENTER;
    private int mMarginDp;
    private int mTopMarginDp;
    private OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Behaves exactly like createCenterDialog.
     */
    public static <T extends FrameDialog> T createDialog(Activity activity, Class<T> cls, int marginDp, Bundle args) {
        return create(activity, cls, Gravity.CENTER, marginDp, 0, null, args);
    }

    public static <T extends FrameDialog> T createCenterDialog(Activity activity, Class<T> cls, int marginDp, Bundle args) {
        return create(activity, cls, Gravity.CENTER, marginDp, 0, null, args);
    }

    /**
     * Pins the content to the bottom with the bottom animation style and no top margin.
     */
    public static <T extends FrameDialog> T createBottomDialog(Activity activity, Class<T> cls, int marginDp, Bundle args) {
        return create(activity, cls, Gravity.BOTTOM, marginDp, 0, AnimStyle.STYLE_BOTTOM, args);
    }

    public static <T extends FrameDialog> T createAnimDialog(Activity activity, Class<T> cls, int marginDp,
                                                             int topMarginDp, AnimStyle animStyle, Bundle args) {
        // Only STYLE_BOTTOM pins the content to the bottom. Any other style, null included, pins
        // it to the top, offset by topMarginDp.
        return create(activity, cls, animStyle == AnimStyle.STYLE_BOTTOM ? Gravity.BOTTOM : Gravity.TOP,
                marginDp, topMarginDp, animStyle, args);
    }

    @SuppressWarnings("unchecked")
    private static <T extends FrameDialog> T create(Activity activity, Class<T> cls, int gravity, int marginDp,
                                                    int topMarginDp, AnimStyle animStyle, Bundle args) {
        // Fragment.instantiate needs a public no-argument constructor on cls and sets args as the
        // fragment's arguments.
        T dialog = (T) Fragment.instantiate(activity, cls.getName(), args);
        // Java does not let private fields be reached through the type variable T, hence this
        // FrameDialog reference.
        FrameDialog frameDialog = dialog;
        frameDialog.mActivity = activity;
        frameDialog.mGravity = gravity;
        frameDialog.mMarginDp = marginDp;
        frameDialog.mTopMarginDp = topMarginDp;
        // Turns off the framework's own fragment animation and sets the given AnimStyle instead,
        // which may be null.
        frameDialog.setAnimationType(AnimType.ANIM_NONE);
        frameDialog.setAnimStyle(animStyle);
        return dialog;
    }

    public Activity getActivityIn() {
        return mActivity != null ? mActivity : getActivity();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getActivityIn());
        View content = onCreateView(savedInstanceState);
        if (content != null) {
            // A clickable view consumes its touches, so taps on the content are not passed to the
            // container behind it.
            content.setClickable(true);
            float density = getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
            // Margins in dp are converted to pixels and truncated. For example, at density 2.75,
            // 16 dp gives 44 px and 15 dp gives 41 px.
            params.leftMargin = params.rightMargin = (int) (mMarginDp * density);
            // The top margin applies at any gravity, but among the factories only createAnimDialog
            // sets it.
            params.topMargin = (int) (mTopMarginDp * density);
            container.addView(content, params);
        }
        return container;
    }

    /**
     * The dialog's content view.
     */
    public View onCreateView(Bundle savedInstanceState) {
        // Subclasses override this; returning null leaves the container empty.
        return null;
    }

    public void setHorizontalMarginDp(int marginDp) {
        // Read only in onCreateViewImpl, so it takes effect only when set before the view is
        // built.
        mMarginDp = marginDp;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    @Override
    public void finish() {
        // Captured before super.finish, so a dialog that was not showing when finished does not
        // notify the listener.
        boolean shown = isShown();
        super.finish();
        if (shown && mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
        }
    }
}
