/*
 * Parses a match result: status, remaining time, class figures and one entry per student from
 * studentRankList. Unlike the homework rank list, every missing number here defaults to 0. So a
 * student's status, not rightRate, marks whether he took part.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A match's full result: status (0 not started, 1 running, 2 over), the time left, the figures and
 * the students ("studentRankList"). OnlineMatchesResultSimpleInfo is its short refresh.
 */
public class OnlineMatchesResultInfo extends BaseObject {

    public int matchStatus;
    /** milliseconds */
    public long leftTime;
    public int submitNum;
    public int avgRightRate;
    public int studentNum;
    public List<StudentRankItem> mStudentRankList = new ArrayList<StudentRankItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        matchStatus = jsonObject.optInt("matchStatus");
        // Read with the plain default, so a missing leftTime is 0 ms, the same as no time left.
        leftTime = jsonObject.optLong("leftTime");
        submitNum = jsonObject.optInt("submitNum");
        avgRightRate = jsonObject.optInt("avgRightRate");
        studentNum = jsonObject.optInt("studentNum");
        JSONArray array = jsonObject.optJSONArray("studentRankList");
        // A missing list gives no entries. The list field is created once and only appended to, so
        // another parse does not clear it.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            StudentRankItem rankItem = new StudentRankItem();
            rankItem.studentID = item.optString("studentID");
            rankItem.studentName = item.optString("studentName");
            // A missing status reads as 0, which is not the took-part value 1.
            rankItem.status = item.optInt("status");
            rankItem.rightRate = item.optInt("rightRate");
            rankItem.spendTime = item.optLong("spendTime");
            rankItem.rightQuestionCount = item.optInt("rightQuestionCount");
            mStudentRankList.add(rankItem);
        }
    }

    public static class StudentRankItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String studentID;
        public String studentName;
        /** 1: took part */
        public int status;
        public int rightRate;
        /** milliseconds */
        public long spendTime;
        public int rightQuestionCount;
    }
}
