/*
 * Reads a notice's detail from a JSON response after the base class parse: two settings flags, the
 * publisher's name and avatar, the end time, the unread count against the total, the message body
 * and the share title, description and link. A missing key falls back to false, 0 or an empty
 * string.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 通知详情
 */
public class OnlineDetailNotificationBean extends BaseObject {

    public boolean autoRemindEnabled;
    public boolean otherSettingEnabled;
    public String publisherName;
    public String avatarUrl;
    public long endTime;
    public int unreadCount;
    public int totalCount;
    /**
     * Stays null when the key is missing or its value is not an object.
     */
    public JSONObject content;
    public String shareTitle;
    public String shareDescription;
    public String shareUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        autoRemindEnabled = json.optBoolean("autoRemindEnabled");
        otherSettingEnabled = json.optBoolean("otherSettingEnabled");
        publisherName = json.optString("publisherName");
        avatarUrl = json.optString("avatarUrl");
        endTime = json.optLong("endTime");
        unreadCount = json.optInt("unreadCount");
        totalCount = json.optInt("totalCount");
        content = json.optJSONObject("content");
        shareTitle = json.optString("shareTitle");
        shareDescription = json.optString("shareDescription");
        shareUrl = json.optString("shareUrl");
    }
}
