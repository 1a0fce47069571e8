/*
 * Parses the share data for inviting parents. paramsList holds one entry per class with its bound
 * and total parent counts, followed by the share link and its texts. Entries are appended in the
 * order of the JSON array.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请家长的分享参数: per class, how many parents are bound of how many; and the share link
 * (shareUrl already holds its query string).
 */
public class OnlineHomeSchoolShareParamsInfo extends BaseObject {

    public List<ParamsBean> paramsList = new ArrayList<ParamsBean>();
    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String shareSubTitle;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("paramsList");
        // A missing array leaves paramsList empty, because the null check sits in the loop
        // condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ParamsBean bean = new ParamsBean();
            bean.classId = item.optString("classId");
            bean.bindNum = item.optInt("bindNum");
            bean.totalNum = item.optInt("totalNum");
            paramsList.add(bean);
        }
        shareUrl = json.optString("shareUrl");
        shareTitle = json.optString("shareTitle");
        shareDesc = json.optString("shareDesc");
        shareSubTitle = json.optString("shareSubTitle");
    }

    /**
     * One class's counts: for example, bindNum 12 and totalNum 40 mean 12 of the 40 parents are
     * bound.
     */
    public static class ParamsBean {
        public String classId;
        public int bindNum;
        public int totalNum;
    }
}
