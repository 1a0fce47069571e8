/*
 * Parses the parents who have not read or taken part, each with a name and an avatar address,
 * appended in reply order.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读/未参与的家长
 */
public class OnlineParticipationInfo extends BaseObject {

    public List<ParentInfo> parentList = new ArrayList<ParentInfo>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A missing parentList gives an empty list; a missing name or avatar reads as an empty
        // string, not null.
        JSONArray array = json.optJSONArray("parentList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ParentInfo info = new ParentInfo();
            info.name = item.optString("name");
            info.avatar = item.optString("avatar");
            parentList.add(info);
        }
    }

    public static class ParentInfo {
        public String name;
        public String avatar;
    }
}
