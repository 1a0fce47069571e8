/*
 * Reads a match result summary from a JSON object whose fields use one-letter keys. The top level
 * holds status, submitted count and average rate under "a", "b" and "c", and the rank list sits
 * under "d". Each element of "d" uses "e" to "h" for the student ID, status, rate and time. Unlike
 * the homework bean, parse does not check isAvailable() before reading these fields.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMatchesResultSimpleInfo extends BaseObject{

    /**批改状态*/
    public int matchStatus;

    /**提交人数*/
    public int submitNum;

    /**平均正确率*/
    public int avgRightRate;

    public List<StudentRankSimpleItem> mStudentRankList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Absent keys give 0, so an empty object leaves all three counters at 0.
        matchStatus=jsonObject.optInt("a");
        submitNum=jsonObject.optInt("b");
        avgRightRate=jsonObject.optInt("c");
        // Without "d" the rank list is not created and stays null, which callers must tell apart
        // from an empty list.
        if (jsonObject.has("d")) {
            mStudentRankList=new ArrayList<StudentRankSimpleItem>();
            JSONArray jsonArray = jsonObject.optJSONArray("d");
            for (int i = 0; i < jsonArray.length(); i++) {
                StudentRankSimpleItem studentRankItem = new StudentRankSimpleItem(jsonArray.optJSONObject(i));
                mStudentRankList.add(studentRankItem);
            }
        }
    }

    public class StudentRankSimpleItem implements Serializable{

        private static final long serialVersionUID = -8194154773887775568L;

        /**userID*/
        public String studentID;

        /**作答状态*/
        public int status;

        /**正确率*/
        public int rightRate;

        /**花费时间*/
        public long spendTime;

        /**
         * A null element leaves studentID null and the numeric fields at 0 instead of throwing.
         */
        public StudentRankSimpleItem(JSONObject jsonObject){
            if (jsonObject != null) {
                studentID=jsonObject.optString("e");
                status=jsonObject.optInt("f");
                rightRate=jsonObject.optInt("g");
                // Time is read as a long, while the other numbers are ints.
                spendTime=jsonObject.optLong("h");
            }
        }
    }
}
