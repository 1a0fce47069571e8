/*
 * Keeps the logged-in teacher as a JSON string under "login_user" in PreferencesController and
 * rebuilds a UserItem from it on every call, so the id, token and subject getters always read the
 * latest saved user. It also holds small helpers: a record-audio permission check, mm:ss
 * formatting and query-string appending.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cyvorio.rc.teacher.modules.database.bean.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

public class Utils {

    private static final String KEY_LOGIN_USER = "login_user";

    /** The teacher who is logged in, or null. */
    public static UserItem getLoginUser() {
        String json = PreferencesController.getString(KEY_LOGIN_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Unparsable JSON is treated the same as no login.
        try {
            UserItem user = new UserItem();
            user.parse(new JSONObject(json));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static UserItem getLoginUserItem() {
        return getLoginUser();
    }

    /** Keeps the teacher who logged in; null logs out. */
    public static void saveLoginUser(UserItem user) {
        // Storing null removes the key, after which getLoginUser returns null.
        PreferencesController.setString(KEY_LOGIN_USER, user == null ? null : user.toJSON().toString());
    }

    public static String getLoginUserId() {
        UserItem user = getLoginUser();
        // Returns an empty string, never null, when nobody is logged in or the id is unset.
        return user == null || user.userId == null ? "" : user.userId;
    }

    public static String getToken() {
        UserItem user = getLoginUser();
        return user == null || user.token == null ? "" : user.token;
    }

    /** A teacher of more than one subject chooses how to assign homework. */
    public static boolean needSelectAssignType() {
        UserItem user = getLoginUser();
        // Subjects are comma-separated, e.g. "math,physics" gives true and "math" gives false.
        return user != null && user.subject != null && user.subject.contains(",");
    }

    public static boolean hasRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Example: 125000 ms is 125 s, shown as 02:05. Minutes are not capped, so 6000000 ms gives
        // 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Appends the params, already encoded, to the url's query. */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder result = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The check reads the growing builder, so the first param gets '?' unless the url
            // already has one, and the later params get '&'. For example, "a" with x=1 and y=2
            // gives "a?x=1&y=2", in the map's order; empty params leave the url as it is.
            result.append(result.indexOf("?") < 0 ? '?' : '&');
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.toString();
    }
}
