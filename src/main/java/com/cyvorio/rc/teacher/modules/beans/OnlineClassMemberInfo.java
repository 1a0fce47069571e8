/*
 * Splits a class's members into students and teachers, each array parsed entry by entry by its own
 * item type; a null reply or a missing array leaves that list empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级成员：学生和老师
 */
public class OnlineClassMemberInfo extends BaseObject {

    public List<StudentItem> mStudentList = new ArrayList<StudentItem>();
    public List<TeacherItem> mTeacherList = new ArrayList<TeacherItem>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object == null) {
            return;
        }
        // Both lists keep the order of the server's arrays.
        JSONArray students = object.optJSONArray("students");
        for (int i = 0; students != null && i < students.length(); i++) {
            StudentItem item = new StudentItem();
            item.parse(students.optJSONObject(i));
            mStudentList.add(item);
        }
        // TeacherItem comes from this package, while StudentItem comes from the database beans.
        JSONArray teachers = object.optJSONArray("teachers");
        for (int i = 0; teachers != null && i < teachers.length(); i++) {
            TeacherItem item = new TeacherItem();
            item.parse(teachers.optJSONObject(i));
            mTeacherList.add(item);
        }
    }
}
