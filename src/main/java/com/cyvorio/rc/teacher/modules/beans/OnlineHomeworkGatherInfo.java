/*
 * Parses one page of homework books into id and name pairs, appended after the base parse.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the teacher's homework books.
 */
public class OnlineHomeworkGatherInfo extends BaseObject {

    /**
     * Created once and only appended to, so parsing a second reply into the same object adds its
     * books after the first page's.
     */
    public List<HomeworkGatherItem> mGatherList = new ArrayList<HomeworkGatherItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // A null reply or a missing or non-array gatherList leaves the list empty.
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("gatherList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                HomeworkGatherItem item = new HomeworkGatherItem();
                item.mGatherID = object.optString("gatherID");
                item.mGatherName = object.optString("gatherName");
                mGatherList.add(item);
            }
        }
    }

    public static class HomeworkGatherItem {
        public String mGatherID;
        public String mGatherName;
    }
}
