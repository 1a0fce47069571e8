/*
 * Holds one question with its right answer and right rate, filled by parse from a server JSON
 * object.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.solsabex.framework.database.BaseItem;

import org.json.JSONObject;

/**
 * 题目
 */
public class QuestionItem extends BaseItem {

    public String questionID;
    public String question;
    public String rightAnswer;
    public String rightRate;
    public String sectionId;

    public void parse(JSONObject object) {
        // A null object leaves the fields unchanged.
        if (object != null) {
            questionID = object.optString("questionID");
            question = object.optString("question");
            rightAnswer = object.optString("rightAnswer");
            rightRate = object.optString("rightRate");
        }
    }
}
