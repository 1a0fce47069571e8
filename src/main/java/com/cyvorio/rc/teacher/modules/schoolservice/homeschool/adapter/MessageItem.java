/*
 * Holds one class-page entry read from a JSON object. parse copies type, content, count and
 * iconType, and any missing key reads as 0 or an empty string through the optInt and optString
 * defaults.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

import org.json.JSONObject;

/**
 * 班级主页的一个入口: type 0 家校消息, 1 班级动态, 2 a class in transfer to me (accept/refuse),
 * 3 a class I transfer (cancel). content is its line of text, count the parents who have not read
 * the latest notice, iconType the icon it shows.
 */
public class MessageItem {

    public int type;
    public String content;
    public int count;
    public int iconType;

    public void parse(JSONObject json) {
        type = json.optInt("type");
        content = json.optString("content");
        count = json.optInt("count");
        iconType = json.optInt("iconType");
    }
}
