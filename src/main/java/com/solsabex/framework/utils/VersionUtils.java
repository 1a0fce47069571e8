/*
 * Reads the app's versionName from the PackageManager, returning "" rather than null.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息 <br>
 */
public class VersionUtils {

    /**
     * The app's versionName, or "" when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 fetch the basic package info, which is enough for versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
