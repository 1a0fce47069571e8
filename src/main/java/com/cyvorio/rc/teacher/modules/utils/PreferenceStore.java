/*
 * Stores long values in the private "preference_store" SharedPreferences file of the app context,
 * kept apart from PreferencesController's "teacher_prefs" file.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsabex.framework.utils.BaseApp;

/**
 * Small app-wide key/value store.
 */
public class PreferenceStore {

    private static SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        // A missing key reads as 0.
        return getPreferences().getLong(key, 0L);
    }

    public static void put(String key, Long value) {
        // The Long is unboxed, so a null value throws NullPointerException; apply writes to disk
        // in the background.
        getPreferences().edit().putLong(key, value).apply();
    }
}
