/*
 * Holds one teacher's profile fields, filled by parse from a JSON object; a null object leaves
 * every field unchanged.
 */
package com.cyvorio.rc.teacher.modules.beans;

import android.text.TextUtils;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 老师信息
 */
public class TeacherItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 606422874060350059L;

    /** 班级老师 id */
    public String teacherID;
    /** 老师名称 */
    public String userName;
    /** 老师头像 */
    public String headPhoto;
    /** 老师电话 */
    public String mobile;
    /* 性别 */
    public String sex;
    /* 学校名称 */
    public String schoolname;

    public void parse(JSONObject object) {
        if (object != null) {
            teacherID = object.optString("teacherID");
            userName = object.optString("userName");
            // Falls back to teacherName when userName is missing or empty, so either key fills the
            // name.
            if (TextUtils.isEmpty(userName)) {
                userName = object.optString("teacherName");
            }
            headPhoto = object.optString("headPhoto");
            mobile = object.optString("mobile");
            sex = object.optString("sex");
            // The JSON key is "school", unlike the field name.
            schoolname = object.optString("school");
        }
    }

    @Override
    public String toString() {
        // schoolname is not included in the printed form.
        return "TeacherItem [teacherID=" + teacherID + ", userName=" + userName
                + ", headPhoto=" + headPhoto + ", mobile=" + mobile + ", sex=" + sex + "]";
    }
}
