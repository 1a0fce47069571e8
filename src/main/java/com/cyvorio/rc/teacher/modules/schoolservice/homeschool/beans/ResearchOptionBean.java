/*
 * Reads one survey option: its label, text, image, vote percent and count, whether it can be
 * tapped, and the parents who chose it. Voters are stored as ParentUserInfo, in the order of the
 * JSON array.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调查的一个选项和它的票数: clickable when its voters may be listed.
 */
public class ResearchOptionBean implements Serializable {

    public String option;
    public String content;
    public String imageUrl;
    public int percent;
    public int count;
    public boolean clickable;
    public ArrayList<ParentUserInfo> votedUsers = new ArrayList<ParentUserInfo>();

    public void parse(JSONObject json) {
        option = json.optString("option");
        content = json.optString("content");
        imageUrl = json.optString("imageUrl");
        percent = json.optInt("percent");
        count = json.optInt("count");
        clickable = json.optBoolean("clickable");
        // A missing votedUsers array leaves the voter list empty.
        JSONArray array = json.optJSONArray("votedUsers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject user = array.optJSONObject(i);
            votedUsers.add(new ParentUserInfo(user.optString("name"), user.optString("avatarUrl")));
        }
    }
}
