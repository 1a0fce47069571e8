/*
 * Every logEvent overload funnels into the three-argument form. That form builds a fresh map,
 * seeded with the logged-in user id when requested, adds the caller's params, and writes the
 * eventId plus the map's toString to the client log under the tag BoxLog.
 */
package com.cyvorio.rc.teacher.modules.utils;

import com.solsabex.framework.clientlog.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics log: each event goes to the client log with the base params.
 */
public class BoxLogUtils {

    private static final String TAG = "BoxLog";

    public static HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Utils.getLoginUserId());
        return params;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean withBaseParams) {
        logEvent(eventId, null, withBaseParams);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params, false);
    }

    public static void logEvent(String eventId, Map<String, String> params, boolean withBaseParams) {
        HashMap<String, String> values = withBaseParams ? getBaseParams() : new HashMap<String, String>();
        if (params != null) {
            // Caller params go in after the base ones, so a caller's user_id replaces the base
            // value. With null params only the base map or an empty map is logged, e.g.
            // "click_add_class {}".
            values.putAll(params);
        }
        LogUtil.log(TAG, eventId + " " + values);
    }
}
