/*
 * Finds the current process's name by matching its pid against the running processes the
 * ActivityManager reports.
 */
package com.solsabex.framework.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程工具 <br>
 */
public class ProcessUtils {

    /**
     * The name of the process this code runs in, or null when the system does not list it.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list both end in the null return below.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry with our pid wins.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
