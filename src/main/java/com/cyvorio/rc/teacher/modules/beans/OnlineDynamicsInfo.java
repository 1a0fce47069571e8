/*
 * Reads a class's activity feed from the reply's "list" array and keeps each entry's content and
 * time as text in DynamicItem records. A null reply or a missing list leaves mDynamicList empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级动态
 */
public class OnlineDynamicsInfo extends BaseObject {

    public List<DynamicItem> mDynamicList = new ArrayList<DynamicItem>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        JSONArray array = object == null ? null : object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                DynamicItem item = new DynamicItem();
                item.content = json.optString("content");
                // time is kept as the server's string and is not parsed into a date.
                item.time = json.optString("time");
                mDynamicList.add(item);
            }
        }
    }

    public static class DynamicItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public String time;
    }
}
