/*
 * Adds a report share link to a maths paper; the parent parse fills the answers before shareUrl is
 * read.
 */
package com.cyvorio.rc.teacher.modules.beans;

import org.json.JSONObject;

/**
 * A student's maths exam paper and the link to share his report.
 */
public class OnlineMathExamDetailInfo extends OnlineMultiHomeworkDetailInfo {

    public String shareUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        shareUrl = jsonObject.optString("shareUrl");
    }
}
