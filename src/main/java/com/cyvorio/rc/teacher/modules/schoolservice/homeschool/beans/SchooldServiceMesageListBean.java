/*
 * Reads one entry of the home-school message list: its type, notice id, the detail and content
 * objects, publish text and time, the end time, the unread, not-joined and total counts, and for
 * surveys the top result. Missing scalar keys fall back to 0 or an empty string.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 家校消息列表的一条: type 1 口头练习, 2 调查, 3 通知, 4 讨论. detail and content are the message
 * ({text, audio{url,length}, pic[]}) that ShowMultiView shows.
 */
public class SchooldServiceMesageListBean implements Serializable {

    public int type;
    public String noticeId;
    public int allStudentNum;
    public String typeName;
    public JSONObject detail;
    public JSONObject content;
    public String publishText;
    public String publishTime;
    public long endTime;
    public int unreadCount;
    public int unjoinedCount;
    public int totalCount;
    /**
     * Null unless the response carries a researchResult object, so callers must check before use.
     */
    public ResearchResult researchResult;

    public void parse(JSONObject json) {
        type = json.optInt("type");
        noticeId = json.optString("noticeId");
        allStudentNum = json.optInt("allStudentNum");
        typeName = json.optString("typeName");
        detail = json.optJSONObject("detail");
        content = json.optJSONObject("content");
        publishText = json.optString("publishText");
        publishTime = json.optString("publishTime");
        endTime = json.optLong("endTime");
        unreadCount = json.optInt("unreadCount");
        unjoinedCount = json.optInt("unjoinedCount");
        totalCount = json.optInt("totalCount");
        // Only the title and rate of the top option are kept.
        JSONObject result = json.optJSONObject("researchResult");
        if (result != null) {
            researchResult = new ResearchResult();
            researchResult.title = result.optString("title");
            researchResult.rate = result.optInt("rate");
        }
    }

    /** 调查中选得最多的一项 */
    public static class ResearchResult implements Serializable {
        public String title;
        public int rate;
    }
}
