package com.solsabex.framework.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 界面尺寸工具 <br>
 */
public class UIUtils {

    /**
     * Converts dip to pixels with the display density. Adding 0.5 rounds instead of truncating;
     * for example, 1 dip at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
     */
    public static int dip2px(float dip) {
        float density = BaseApp.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dip2px(dip);
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics through the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return getWindowWidth(activity);
    }
}
