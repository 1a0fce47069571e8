/*
 * Writes a debug log line; a null message is logged as "null".
 */
package com.solsabex.framework.debug;

import android.util.Log;

/**
 * 调试日志 <br>
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
