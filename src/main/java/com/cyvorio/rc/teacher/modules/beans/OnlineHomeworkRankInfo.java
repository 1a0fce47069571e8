/*
 * Parses a homework's class totals and one result per student. In each entry, rightRate and
 * spendTime fall back to -1 rather than 0, so a student with no result is told apart from one who
 * scored 0. The other counts default to 0.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One homework's figures and its students' results ("rankList"); a rightRate below 0 marks a
 * student who has not submitted.
 */
public class OnlineHomeworkRankInfo extends BaseObject {

    public int mRightRate;
    public int mSubmitNum;
    public int mStudentNum;
    public int mQuestionNum;
    public List<HomeworkRankItem> mRankList = new ArrayList<HomeworkRankItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Top-level figures use the plain optInt default, so a missing rightRate here is 0, not -1
        // as in the entries.
        mRightRate = jsonObject.optInt("rightRate");
        mSubmitNum = jsonObject.optInt("submitNum");
        mStudentNum = jsonObject.optInt("studentNum");
        mQuestionNum = jsonObject.optInt("questionNum");
        JSONArray array = jsonObject.optJSONArray("rankList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            HomeworkRankItem rankItem = new HomeworkRankItem();
            rankItem.studentID = item.optString("studentID");
            rankItem.studentName = item.optString("studentName");
            // rank is kept as the string sent; a missing rank is an empty string.
            rankItem.rank = item.optString("rank");
            rankItem.rightRate = item.optInt("rightRate", -1);
            rankItem.rightQustionCount = item.optInt("rightQuestionCount");
            rankItem.questionCount = item.optInt("questionCount");
            // Example: an entry {studentID:"a"} gets rightRate -1, spendTime -1 and both question
            // counts 0.
            rankItem.spendTime = item.optLong("spendTime", -1);
            mRankList.add(rankItem);
        }
    }

    public class HomeworkRankItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /** set by the screen that opens the student's detail */
        public String associatedHomeworkId;
        public String studentID;
        public String studentName;
        public String rank;
        public int rightRate;
        public int rightQustionCount;
        public int questionCount;
        /** milliseconds */
        public long spendTime;
    }
}
