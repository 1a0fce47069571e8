/*
 * Collects the class photo addresses a teacher may pick, read in order from the plain array
 * "list".
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可选的班群头像
 */
public class OnlinePhotoUrlInfo extends BaseObject {

    public List<String> mPhotoUrls = new ArrayList<String>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        JSONArray array = object == null ? null : object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString stores non-string elements as their text form, so every entry is a
                // string.
                mPhotoUrls.add(array.optString(i));
            }
        }
    }
}
