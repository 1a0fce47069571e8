/*
 * Parses the schools of a city into id and name pairs, appended in reply order.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The schools of a city.
 */
public class OnlineSchoolInfo extends BaseObject {

    public List<SchoolItem> schools = new ArrayList<SchoolItem>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A missing list leaves schools empty.
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            SchoolItem school = new SchoolItem();
            // Parsed entries always get a string id, empty when the key is missing, so a null
            // schoolID never comes from this parse.
            school.schoolID = item.optString("schoolID");
            school.schoolName = item.optString("schoolName");
            schools.add(school);
        }
    }

    /**
     * A school; schoolID is null for a school the teacher typed in that the server does not know yet.
     */
    public static class SchoolItem implements Serializable {
        public String schoolID;
        public String schoolName;
    }
}
