/*
 * Holds the class found by a class code search. With a null reply only the base parse runs, and
 * every field keeps its default.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 按班群号查到的班群
 */
public class OnlineSearchClassInfo extends BaseObject {

    public String classId;
    public String className;
    public String teacherName;
    public int studentCount;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            classId = object.optString("classId");
            className = object.optString("className");
            teacherName = object.optString("teacherName");
            // A missing count reads as 0.
            studentCount = object.optInt("studentCount");
        }
    }
}
