/*
 * Reads the exam's "questionList" array into QuestionItem rows holding number, text and right
 * rate, after BaseObject has parsed the object. Absent fields become optInt's 0 or optString's
 * empty string.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exam's questions, each with the share of the papers that got it right.
 */
public class EnglishExamDetailQuestionList extends BaseObject {

    public List<QuestionItem> questionList = new ArrayList<QuestionItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("questionList");
        // A missing array adds nothing. Rows are appended, so rows from an earlier parse remain in
        // the list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            QuestionItem item = new QuestionItem();
            item.questionNo = object.optInt("questionNo");
            item.content = object.optString("content");
            item.rightRate = object.optInt("rightRate");
            questionList.add(item);
        }
    }

    public static class QuestionItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int questionNo;
        public String content;
        /** percent */
        public int rightRate;
    }
}
