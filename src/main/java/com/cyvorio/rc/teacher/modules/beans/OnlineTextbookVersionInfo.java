/*
 * Parses the textbook versions a teacher can choose, as id and name pairs in reply order.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The textbook versions a teacher can teach from.
 */
public class OnlineTextbookVersionInfo extends BaseObject {

    public List<VersionItem> versions = new ArrayList<VersionItem>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A missing list leaves versions empty; the null check in the loop stops it at once.
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            VersionItem version = new VersionItem();
            // Keys are "versionId" and "versionName" exactly; missing values give empty strings.
            version.versionId = item.optString("versionId");
            version.versionName = item.optString("versionName");
            versions.add(version);
        }
    }

    public static class VersionItem {
        public String versionId;
        public String versionName;
    }
}
