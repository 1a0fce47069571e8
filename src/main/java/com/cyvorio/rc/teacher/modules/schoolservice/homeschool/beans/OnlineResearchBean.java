/*
 * Reads a survey's detail after the base class parse: the publisher, end time, not-joined count
 * against the total, body, answer rules, the options with their vote counts, and the share text
 * and link. selectType 1 means a single choice; a larger value allows up to that many options.
 * Missing scalar keys fall back to 0, false or an empty string.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查(投票)详情: selectType 1 单选, more than 1 多选 (at most that many options).
 */
public class OnlineResearchBean extends BaseObject {

    public String publisherName;
    public String avatarUrl;
    public long endTime;
    public int unjoinCount;
    public int totalCount;
    public JSONObject contents;
    public int selectType;
    public boolean isAnonymous;
    public boolean canViewResult;
    public List<ResearchOptionBean> options = new ArrayList<ResearchOptionBean>();
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        publisherName = json.optString("publisherName");
        avatarUrl = json.optString("avatarUrl");
        endTime = json.optLong("endTime");
        unjoinCount = json.optInt("unjoinCount");
        totalCount = json.optInt("totalCount");
        // Stays null when the key is missing or its value is not an object.
        contents = json.optJSONObject("contents");
        selectType = json.optInt("selectType");
        isAnonymous = json.optBoolean("isAnonymous");
        canViewResult = json.optBoolean("canViewResult");
        // Options keep the order of the JSON array; a missing array leaves the list empty.
        JSONArray array = json.optJSONArray("options");
        for (int i = 0; array != null && i < array.length(); i++) {
            ResearchOptionBean option = new ResearchOptionBean();
            option.parse(array.optJSONObject(i));
            options.add(option);
        }
        shareTitle = json.optString("shareTitle");
        shareDesc = json.optString("shareDesc");
        shareUrl = json.optString("shareUrl");
    }
}
