/*
 * Broadcasts a badge-count intent with the count, the package name and the class name of the
 * package's launch activity, for launchers listening for that action.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标: asks the launcher to show the count of unread pushes and messages on the app icon.
 */
public class DesktopIconUtils {

    public static void setBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // With no launch intent, the class name is sent as an empty string instead of failing.
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()) == null ? "" : context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
