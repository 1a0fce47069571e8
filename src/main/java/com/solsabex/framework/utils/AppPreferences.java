/*
 * Static getters and setters over one private preferences file, looked up from the app context on
 * every call.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置 <br>
 * One SharedPreferences file of the app, kept across starts.
 */
public class AppPreferences {

    private static SharedPreferences getPreferences() {
        // Requires BaseApp to be attached, since getAppContext is null before attachBaseContext.
        return BaseApp.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        // Same as getBoolean.
        return getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key gives null.
        return getPreferences().getString(key, null);
    }

    public static void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
