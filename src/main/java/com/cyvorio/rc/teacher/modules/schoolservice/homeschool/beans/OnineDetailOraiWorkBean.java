/*
 * Reads the detail of an oral work from a JSON response after the base class has parsed it. The
 * fields are two flags, the publisher's name and avatar, the end time, the submitted and
 * unsubmitted counts against the total, the message body and the share title, description and
 * link. A missing key falls back to false, 0 or an empty string.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 口头练习详情
 */
public class OnineDetailOraiWorkBean extends BaseObject {

    public boolean isMutualVisible;
    public boolean isImageType;
    public String name;
    public String avatarUrl;
    public long endTime;
    public int unsubmitCount;
    public int submitCount;
    public int totalCount;
    /**
     * Stays null when the key is missing or its value is not an object, so readers must check
     * before use.
     */
    public JSONObject content;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        isMutualVisible = json.optBoolean("isMutualVisible");
        isImageType = json.optBoolean("isImageType");
        name = json.optString("name");
        avatarUrl = json.optString("avatarUrl");
        endTime = json.optLong("endTime");
        unsubmitCount = json.optInt("unsubmitCount");
        submitCount = json.optInt("submitCount");
        totalCount = json.optInt("totalCount");
        content = json.optJSONObject("content");
        shareTitle = json.optString("shareTitle");
        shareDesc = json.optString("shareDesc");
        shareUrl = json.optString("shareUrl");
    }
}
