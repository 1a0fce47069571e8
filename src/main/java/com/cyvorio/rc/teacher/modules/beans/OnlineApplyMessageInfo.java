/*
 * Collects join-class applications from the reply's "list" array into ApplyItem records holding
 * the application id, the applicant, the class name and the message. With a null reply or no list,
 * mApplyList stays empty; super.parse still receives the object first.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班群消息：加入班群的申请
 */
public class OnlineApplyMessageInfo extends BaseObject {

    public List<ApplyItem> mApplyList = new ArrayList<ApplyItem>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        JSONArray array = object == null ? null : object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                ApplyItem item = new ApplyItem();
                // optString turns a numeric id from the server into text, so applyID is always
                // kept as a string.
                item.applyID = json.optString("applyID");
                item.userName = json.optString("userName");
                item.className = json.optString("className");
                item.content = json.optString("content");
                mApplyList.add(item);
            }
        }
    }

    public static class ApplyItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String applyID;
        public String userName;
        public String className;
        public String content;
    }
}
