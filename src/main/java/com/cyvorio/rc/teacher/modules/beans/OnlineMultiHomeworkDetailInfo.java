/*
 * Parses a student's answered paper into one entry per question. It is also the base that the
 * English and maths exam detail classes extend; each calls this parse before reading its own keys.
 * The list is created once and only appended to.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A student's answers to a paper ("detailList"): each question with the student's and the right
 * answer, and its audio if it has one.
 */
public class OnlineMultiHomeworkDetailInfo extends BaseObject {

    public List<MultiHomeworkDetailInfo> detailList = new ArrayList<MultiHomeworkDetailInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("detailList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            MultiHomeworkDetailInfo info = new MultiHomeworkDetailInfo();
            info.content = object.optString("content");
            info.answer = object.optString("answer");
            info.rightAnswer = object.optString("rightAnswer");
            // Kept as a string; a missing key gives an empty string, which is neither "Y" nor "N".
            info.isRight = object.optString("isRight");
            // The null fallback keeps audioUrl null, not empty, for a question without audio, so
            // null means no audio.
            info.audioUrl = object.optString("audioUrl", null);
            detailList.add(info);
        }
    }

    public static class MultiHomeworkDetailInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public String answer;
        public String rightAnswer;
        /** "Y" or "N" */
        public String isRight;
        public String audioUrl;
        /** set by the screen */
        public String subjectType;
    }
}
