/*
 * Shows long or short toasts from any thread, always with the application context so no activity
 * is held.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示 <br>
 * May be called from any thread: the toast is shown on the main thread. Empty text shows nothing.
 */
public class ToastUtils {

    public static void showToast(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context ctx, final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A null ctx falls back to BaseApp's context. Either way only the application context is
        // kept by the runnable.
        final Context appCtx = ctx != null ? ctx.getApplicationContext() : BaseApp.getAppContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appCtx, text, duration).show();
            }
        };
        // On the main thread the toast is shown at once. Elsewhere it is posted, so it appears
        // after the main thread's queued work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            UiThreadHandler.post(show);
        }
    }
}
