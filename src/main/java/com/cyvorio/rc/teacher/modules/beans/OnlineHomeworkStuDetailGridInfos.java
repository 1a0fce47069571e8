/*
 * Turns a JSON response into a list of per-question student results. parse runs the base
 * BaseObject parse first, then builds the list only when isAvailable() reports true and the object
 * has a "list" key. Each array element becomes one inner item that copies five values by key.
 * Because every read uses an opt getter, a missing key yields 0 for the int fields and "" for
 * isRight rather than an exception.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHomeworkStuDetailGridInfos extends BaseObject{

    /**学生作业信息*/
    public List<OnlineHomeworkStuDetailGridInfo> mStuDetailGridInfoList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Both conditions must hold; otherwise mStuDetailGridInfoList keeps whatever it held
        // before, which is null on a fresh object.
        if (isAvailable()) {
            if (jsonObject.has("list")) {
                // A new list is made on every successful parse, so parsing twice replaces the
                // earlier items rather than appending to them.
                mStuDetailGridInfoList=new ArrayList<OnlineHomeworkStuDetailGridInfo>();
                JSONArray infoJSONArray = jsonObject.optJSONArray("list");
                for (int i = 0; i < infoJSONArray.length(); i++) {
                    OnlineHomeworkStuDetailGridInfo stuDetailGridInfo = new OnlineHomeworkStuDetailGridInfo(infoJSONArray.optJSONObject(i));
                    mStuDetailGridInfoList.add(stuDetailGridInfo);
                }
            }
        }
    }

    /**
     * Non-static inner class, so each item is created through an enclosing instance, as parse does
     * with a plain new.
     */
    public class OnlineHomeworkStuDetailGridInfo extends BaseItem implements Serializable {

        private static final long serialVersionUID = 554681349013047933L;

        /**题目ID*/
        public int questionID;

        /**小题ID*/
        public int answerID;

        /** 答案*/
        public int answer;

        /**批改结果*/
        public String isRight;

        /** 重做次数*/
        public int redoTimes;

        /**
         * Each value is read independently, so an element holding only "questionID" still yields
         * an item with answerID, answer and redoTimes at 0 and isRight "".
         */
        public OnlineHomeworkStuDetailGridInfo(JSONObject jsonObject) {

            this.questionID = jsonObject.optInt("questionID");
            this.answerID = jsonObject.optInt("answerID");
            this.answer = jsonObject.optInt("answer");
            // The grading result stays a string as received, not a boolean.
            this.isRight = jsonObject.optString("isRight");
            this.redoTimes = jsonObject.optInt("redoTimes");
        }
    }
}
