/*
 * Parses a teacher list, each entry read by TeacherItem.parse and appended in reply order; a null
 * reply or a missing list leaves it empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师列表
 */
public class OnlineTeacherInfo extends BaseObject {

    /**
     * Created once and only appended to, so parsing twice into one object repeats the teachers.
     */
    public List<TeacherItem> mTeacherList = new ArrayList<TeacherItem>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        JSONArray array = object == null ? null : object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                TeacherItem item = new TeacherItem();
                item.parse(array.optJSONObject(i));
                mTeacherList.add(item);
            }
        }
    }
}
