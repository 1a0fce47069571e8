/*
 * Posts work to the main thread from any thread through one shared Handler.
 */
package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中执行任务<br>
 */
public class UiThreadHandler {

    /**
     * Bound to the main looper at class load, so the posted runnables always run on the main
     * thread, whichever thread posts.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable r) {
        return sHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return sHandler.postDelayed(r, delayMillis);
    }
}
