/*
 * Holds one question's text and its correct rate, filled from a JSON object by parse and rendered
 * by toString.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.database.BaseItem;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeworkRateItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 8221303478481L;

    /** 题目信息 */
    public String question;
    /** 正确率 */
    public float rightRate;

    public void parse(JSONObject json) {
        if (json != null) {
            question = json.optString("question");
            // Without a "rate" key rightRate keeps its prior value, 0 on a new item; non-numeric
            // text throws NumberFormatException out of parse.
            if (json.has("rate")) {
                rightRate = Float.parseFloat(json.optString("rate"));
            }
        }
    }

    @Override
    public String toString() {
        return "HomeworkRateItem [question=" + question + ", rate=" + rightRate + "]";
    }
}
