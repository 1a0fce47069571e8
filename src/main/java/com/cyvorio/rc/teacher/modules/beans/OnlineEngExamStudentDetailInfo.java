/*
 * Reads one student's English exam result on top of the shared paper answers. The parent parse
 * fills the question list first, then score, level, rate and time are read from the same object.
 */
package com.cyvorio.rc.teacher.modules.beans;

import org.json.JSONObject;

/**
 * A student's English exam paper with his score, level, right rate (0 to 1) and time (seconds).
 */
public class OnlineEngExamStudentDetailInfo extends OnlineMultiHomeworkDetailInfo {

    public String score;
    public String level;
    public double rightRate;
    public long spendTime;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        score = jsonObject.optString("score");
        level = jsonObject.optString("level");
        // A missing or non-numeric rightRate becomes 0.
        rightRate = jsonObject.optDouble("rightRate", 0);
        spendTime = jsonObject.optLong("spendTime");
    }
}
