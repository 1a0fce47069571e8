/*
 * Shows each debug message as a short toast through the context it was given; it holds nothing
 * that needs releasing.
 */
package com.solsabex.framework.servcie.debug;

import android.content.Context;

import com.solsabex.framework.utils.ToastUtils;

/**
 * Shows debug messages as toasts.
 */
public class DebugServiceImpl implements DebugService {

    private Context mContext;

    public DebugServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public void showDebugMsg(String msg) {
        ToastUtils.showShortToast(mContext, msg);
    }

    @Override
    public void releaseAll() {
    }
}
