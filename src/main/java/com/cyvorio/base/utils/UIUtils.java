/*
 * Holds small view helpers: dip2px and dipToPx both forward to the framework's converter, and
 * hideInputMethod closes the soft keyboard for whichever view has focus.
 */
package com.cyvorio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具 <br>
 */
public class UIUtils {

    public static int dip2px(float dip) {
        return com.solsabex.framework.utils.UIUtils.dip2px(dip);
    }

    public static int dipToPx(float dip) {
        return dip2px(dip);
    }

    public static void hideInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
