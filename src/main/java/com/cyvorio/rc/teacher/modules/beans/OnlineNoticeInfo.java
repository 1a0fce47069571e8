/*
 * Turns settingList into name and value pairs in reply order; a null reply or a missing list
 * leaves it empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings: "settingList" [{name, value}].
 */
public class OnlineNoticeInfo extends BaseObject {

    public List<BasicNameValuePair> mSettingList = new ArrayList<BasicNameValuePair>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("settingList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A missing name or value becomes an empty string. Duplicate names are kept as
            // separate pairs, so a lookup sees them in reply order.
            mSettingList.add(new BasicNameValuePair(item.optString("name"), item.optString("value")));
        }
    }
}
