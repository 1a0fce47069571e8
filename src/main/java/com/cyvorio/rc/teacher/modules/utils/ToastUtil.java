/*
 * Forwards short and plain toast calls unchanged to the framework's ToastUtils.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;

import com.solsabex.framework.utils.ToastUtils;

public class ToastUtil {

    public static void showShortToast(Context context, String text) {
        ToastUtils.showShortToast(context, text);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
