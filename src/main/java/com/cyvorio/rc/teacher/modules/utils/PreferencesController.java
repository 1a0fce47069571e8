/*
 * Reads and writes string, boolean and int settings in the private "teacher_prefs"
 * SharedPreferences file. Every method is static and reopens the file through the app context. The
 * singleton instance only lets instance-style callers reach the same static methods.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsabex.framework.utils.BaseApp;

/**
 * App settings kept in SharedPreferences.
 */
public class PreferencesController {

    private static final String PREFS_NAME = "teacher_prefs";

    private static SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static final PreferencesController INSTANCE = new PreferencesController();

    /** The older callers reach the same settings through an instance. */
    public static PreferencesController getInstance() {
        return INSTANCE;
    }

    public static String getString(String key) {
        // A missing key returns null; Utils relies on this to tell that no user is logged in.
        return getPreferences().getString(key, null);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background; putting
        // null removes the key.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
