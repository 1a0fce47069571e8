package com.solsabex.coretext.utils;

import android.content.res.Resources;

/**
 * 排版常量 <br>
 */
public class Const {

    /** One dp in pixels (at least 1). */
    public static final int DP_1 = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
}
