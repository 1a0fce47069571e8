/*
 * Holds one class as the server sends it, including its hand-over state and the receiving teacher.
 * It is Serializable, so pages pass it as the "class_info" argument.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.solsabex.framework.database.BaseItem;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 班群
 */
public class ClassItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String classId;
    public String className;
    public String classTag;
    public String classCode;
    public String classPhoto;
    public int studentCount;
    public int unreadMessageCount;
    /** "1": in transfer */
    public String transferStatus;
    /** 0: transferred by me, 1: transferred to me */
    public int transferType;
    /**
     * Set only when the JSON has a transferTeacherInfo object; otherwise the field keeps its
     * earlier value.
     */
    public TeacherItem transferTeacherInfo;
    public String bookID;
    public String bookName;
    /** epoch seconds */
    public String addTime;
    /** "Y" / "N" */
    public String isClose = "N";
    public boolean isSelected;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        classId = json.optString("classId");
        className = json.optString("className");
        classCode = json.optString("classCode");
        classPhoto = json.optString("classPhoto");
        // optInt gives 0 when the count is missing or not a number.
        studentCount = json.optInt("studentCount");
        unreadMessageCount = json.optInt("unreadMessageCount");
        transferStatus = json.optString("transferStatus");
        transferType = json.optInt("transferType");
        JSONObject teacher = json.optJSONObject("transferTeacherInfo");
        if (teacher != null) {
            transferTeacherInfo = new TeacherItem();
            transferTeacherInfo.parse(teacher);
        }
        bookID = json.optString("bookID");
        bookName = json.optString("bookName");
        addTime = json.optString("addTime");
        // Takes the JSON value when present; otherwise the field falls back to "N", the same as
        // its initial value.
        isClose = json.optString("isClose", "N");
    }
}
