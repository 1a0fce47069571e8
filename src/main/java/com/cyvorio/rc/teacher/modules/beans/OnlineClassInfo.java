/*
 * Builds the teacher's class list, each ClassItem parsing its own entry, and reads the banner for
 * pending applications, the class count and limit, the parent-invite page and the isExperienced
 * flag. Absent keys fall back to optBoolean's false, optInt's 0 or an empty string.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的班群列表
 */
public class OnlineClassInfo extends BaseObject {

    public List<ClassItem> classList = new ArrayList<ClassItem>();
    public boolean showApplyNotice;
    public String applyNoticeText;
    public int applyNoticeCount;
    public int classCount;
    public int maxClassCount;
    /** 邀请家长的H5地址 */
    public String inviteParentH5Url;
    /** 老手: invites teachers without choosing a subject first */
    public boolean isExperienced;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // super.parse receives the null object first; returning here leaves every field at its
        // default.
        if (object == null) {
            return;
        }
        JSONArray array = object.optJSONArray("classList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ClassItem item = new ClassItem();
                item.parse(array.optJSONObject(i));
                classList.add(item);
            }
        }
        showApplyNotice = object.optBoolean("showApplyNotice");
        applyNoticeText = object.optString("applyNoticeText");
        applyNoticeCount = object.optInt("applyNoticeCount");
        // Falls back to the number of parsed classes when the key is absent: a reply with three
        // classList entries and no "classCount" gives 3.
        classCount = object.optInt("classCount", classList.size());
        maxClassCount = object.optInt("maxClassCount");
        inviteParentH5Url = object.optString("inviteParentH5Url");
        isExperienced = object.optBoolean("isExperienced");
    }
}
