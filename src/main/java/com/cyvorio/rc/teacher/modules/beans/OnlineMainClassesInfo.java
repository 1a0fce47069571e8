/*
 * Parses a class home page reply into counts, invite share text, two entry switches, message
 * entries and an optional banner. homeSchool and dynamics are created up front, so they are never
 * null and keep show false when their objects are missing. banner is created only when the reply
 * has one, so callers must check it for null. Each message entry is parsed by MessageItem itself.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter.MessageItem;
import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级主页: counts, the class state (1 normal, 2 waiting to be received, 3 in transfer), the invite
 * share, the home-school and dynamics entries, the list entries and a banner.
 */
public class OnlineMainClassesInfo extends BaseObject {

    public int studentCount;
    public int parentCount;
    public int classState;
    public String inviteShareUrl;
    public String inviteShareTitle;
    public String inviteShareSubTitle;
    public HomeSchoolInfo homeSchool = new HomeSchoolInfo();
    public DynamicsInfo dynamics = new DynamicsInfo();
    public List<MessageItem> messageList = new ArrayList<MessageItem>();
    public Banner banner;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        studentCount = json.optInt("studentCount");
        parentCount = json.optInt("parentCount");
        // A missing classState reads as 1, the normal state, rather than 0.
        classState = json.optInt("classState", 1);
        inviteShareUrl = json.optString("inviteShareUrl");
        inviteShareTitle = json.optString("inviteShareTitle");
        inviteShareSubTitle = json.optString("inviteShareSubTitle");
        JSONObject homeSchoolJson = json.optJSONObject("homeSchool");
        if (homeSchoolJson != null) {
            // Each field defaults on its own: a missing show is false and a missing noticeId is
            // empty.
            homeSchool.show = homeSchoolJson.optBoolean("show");
            homeSchool.noticeId = homeSchoolJson.optString("noticeId");
            homeSchool.type = homeSchoolJson.optInt("type");
        }
        JSONObject dynamicsJson = json.optJSONObject("dynamics");
        if (dynamicsJson != null) {
            dynamics.show = dynamicsJson.optBoolean("show");
        }
        JSONArray array = json.optJSONArray("messageList");
        // messageList is appended to, so a second parse into the same object adds its entries
        // after the first.
        for (int i = 0; array != null && i < array.length(); i++) {
            MessageItem item = new MessageItem();
            item.parse(array.optJSONObject(i));
            messageList.add(item);
        }
        JSONObject bannerJson = json.optJSONObject("banner");
        if (bannerJson != null) {
            // Without a banner object the field stays null; a banner with no link gets an empty
            // link string.
            banner = new Banner();
            banner.imageUrl = bannerJson.optString("imageUrl");
            banner.link = bannerJson.optString("link");
        }
    }

    /** 家校通入口, and the latest notice whose readers it lists */
    public static class HomeSchoolInfo {
        public boolean show;
        public String noticeId;
        /**
         * Copied as sent; 0 when absent.
         */
        public int type;

        public boolean isShow() {
            return show;
        }
    }

    /** 班级动态入口 */
    public static class DynamicsInfo {
        public boolean show;

        public boolean isShow() {
            return show;
        }
    }

    public static class Banner {
        public String imageUrl;
        public String link;
    }
}
