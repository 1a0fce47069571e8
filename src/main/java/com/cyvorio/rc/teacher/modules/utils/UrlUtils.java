/*
 * Pulls the query part of a URL and splits it into a map of names to raw values. The map is empty
 * for an empty URL or one without a query, and values are not URL-decoded.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析链接参数的工具类
 */
public class UrlUtils {
    private static final String TAG = "UrlUtils";

    /**
     * 解析url中 ？后面的参数
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryParamsMap = new HashMap<>();

        if (TextUtils.isEmpty(url)) {
            return queryParamsMap;
        }

        // extractQuery yields null when nothing follows the first "?", and an empty map is
        // returned.
        String quertStr = extractQuery(url);
        if (quertStr == null) {
            return queryParamsMap;
        }

        String[] params = quertStr.split("[&]");
        for (String param : params) {
            // "k" maps to "", an empty segment from "&&" or a lone "=" is skipped, and "k=a=b"
            // keeps only "a". A repeated key keeps its last value.
            String[] keyValue = param.split("[=]");
            if (keyValue.length > 1) {
                queryParamsMap.put(keyValue[0], keyValue[1]);
            } else if (keyValue.length == 0 || keyValue[0].isEmpty()) {
            } else {
                queryParamsMap.put(keyValue[0], "");
            }
        }

        return queryParamsMap;
    }

    private static String extractQuery(String url) {
        url = url.trim();
        String[] array = url.split("[?]");
        String query = null;
        // Only the text between the first and second "?" counts: "a?x=1?y=2" gives "x=1", "?x=1"
        // gives "x=1", and "a?" gives null because split drops the trailing empty piece.
        if (url.length() <= 1 || array.length <= 1 || array[1] == null) {
        } else {
            query = array[1];
        }
        return query;
    }

}
