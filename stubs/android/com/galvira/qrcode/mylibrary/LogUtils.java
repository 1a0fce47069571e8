// Stand-in for the QR-code library's log helper: writes to the Android log.
package com.galvira.qrcode.mylibrary;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
