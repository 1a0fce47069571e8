/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel for positive
 * values; for example, 3 dp at density 1.5 gives 5.
 */
package com.solsabex.framework.animation.utils;

import android.content.Context;

/**
 * 动画尺寸工具 <br>
 */
public class UIUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
