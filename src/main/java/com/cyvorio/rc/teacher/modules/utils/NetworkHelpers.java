/*
 * Reads the active network from ConnectivityManager and reports Wi-Fi only when a network exists,
 * is connected and is of Wi-Fi type; with no network it returns false.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelpers {

    /** True when the active connection is Wi-Fi (not mobile data). */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
