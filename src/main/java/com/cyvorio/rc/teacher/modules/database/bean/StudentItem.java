/*
 * Holds one student of a class with the student's right rate and submit rate, filled from server
 * JSON. It is Serializable, so it can be put into fragment arguments.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 班级学生
 */
public class StudentItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String studentID;
    public String studentName;
    public String classID;
    public String headPhoto;
    public int rightRate;
    public int submitRate;

    public void parse(JSONObject object) {
        if (object != null) {
            studentID = object.optString("studentID");
            studentName = object.optString("studentName");
            classID = object.optString("classID");
            headPhoto = object.optString("headPhoto");
            // Both rates are read as ints and become 0 when missing or not numeric.
            rightRate = object.optInt("rightRate");
            submitRate = object.optInt("submitRate");
        }
    }
}
