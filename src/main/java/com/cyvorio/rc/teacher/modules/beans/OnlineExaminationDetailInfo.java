/*
 * Turns an exam result reply into header figures, links and four student groups, each built by the
 * items helper from its own array. Every group list is a new, never-null list, empty when its key
 * is missing, so callers can iterate without checks. All four groups read the same six keys into
 * one item type. statusText and groupTitle are left unset here for the screen to fill.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exam's results: status 1 not started, 2 running, 3 over; times in epoch seconds; its
 * students grouped by how far they got.
 */
public class OnlineExaminationDetailInfo extends BaseObject {

    public int status;
    public String examName;
    public String subjectType;
    public long startTime;
    public long endTime;
    /** percent of the class that took part */
    public int participationRate;
    public int submitCount;
    public int resitCount;
    public int totalCount;
    public String reportUrl;
    public String shareUrl;
    public List<ExaminationItem> submittedList;
    public List<ExaminationItem> answeringList;
    public List<ExaminationItem> resitList;
    public List<ExaminationItem> absentList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        status = jsonObject.optInt("status");
        examName = jsonObject.optString("examName");
        subjectType = jsonObject.optString("subjectType");
        startTime = jsonObject.optLong("startTime");
        endTime = jsonObject.optLong("endTime");
        participationRate = jsonObject.optInt("participationRate");
        submitCount = jsonObject.optInt("submitCount");
        resitCount = jsonObject.optInt("resitCount");
        totalCount = jsonObject.optInt("totalCount");
        reportUrl = jsonObject.optString("reportUrl");
        shareUrl = jsonObject.optString("shareUrl");
        // The four calls are independent, each building its own new list, so their order does not
        // matter.
        submittedList = items(jsonObject.optJSONArray("submittedList"));
        answeringList = items(jsonObject.optJSONArray("answeringList"));
        resitList = items(jsonObject.optJSONArray("resitList"));
        absentList = items(jsonObject.optJSONArray("absentList"));
    }

    /**
     * Builds a fresh list on every call, so parsing again replaces the groups rather than
     * appending to them. A null array, from a missing key or a non-array value, fails the loop
     * test at once and yields an empty list.
     */
    private static List<ExaminationItem> items(JSONArray array) {
        List<ExaminationItem> list = new ArrayList<ExaminationItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ExaminationItem item = new ExaminationItem();
            item.studentId = object.optString("studentId");
            item.studentName = object.optString("studentName");
            item.score = object.optString("score");
            item.level = object.optString("level");
            // A missing or non-numeric rightRate becomes 0, so a student without a rate shows the
            // same value as one with none right.
            item.rightRate = object.optDouble("rightRate", 0);
            item.spendTime = object.optLong("spendTime");
            list.add(item);
        }
        return list;
    }

    public static class ExaminationItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String studentId;
        public String studentName;
        public String score;
        public String level;
        /** 0 to 1 */
        public double rightRate;
        /** seconds */
        public long spendTime;
        /** set by the screen: the student's state in a running exam */
        public String statusText;
        /** set by the screen: the title above the first student of a group */
        public String groupTitle;
    }
}
