/*
 * Parses a homework list page into two lists: homework entries, each read by HomeworkItem.parse,
 * and ads that hold only a picture address. Both lists start empty and are only appended to, so
 * parsing more pages into one object grows them in reply order. HomeworkMatchesItem has its own
 * parse for a match entry and is not filled by this class's parse.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of homework ("homeworkList") and the ads shown above the list ("advertiseList").
 */
public class OnlineHomeworkInfo extends BaseObject {

    public List<HomeworkItem> mHomeworkList = new ArrayList<HomeworkItem>();
    public List<AdvertiseItem> mAdvertiseList = new ArrayList<AdvertiseItem>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The base parse still runs for a null reply; returning here leaves both lists empty.
        if (jsonObject == null) {
            return;
        }
        JSONArray array = jsonObject.optJSONArray("homeworkList");
        // The null check in the loop condition covers a missing homeworkList, giving zero passes.
        for (int i = 0; array != null && i < array.length(); i++) {
            HomeworkItem item = new HomeworkItem();
            item.parse(array.optJSONObject(i));
            mHomeworkList.add(item);
        }
        array = jsonObject.optJSONArray("advertiseList");
        for (int i = 0; array != null && i < array.length(); i++) {
            AdvertiseItem item = new AdvertiseItem();
            // The null fallback keeps a missing picture as null rather than an empty string, so
            // callers can tell absent from blank.
            item.pic = array.optJSONObject(i).optString("pic", null);
            mAdvertiseList.add(item);
        }
    }

    public static class HomeworkItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String homeworkID;
        /** seconds */
        public long pubTime;
        /** 0: not published, 1: published */
        public int pubStatus;
        /** "0" oral, "1" basic, "01" both */
        public String questionType;
        public String sectionName;
        public int submitNum;
        public int studentNum;
        /**
         * Read with optInt, so a fractional value in the reply is cut to its whole part.
         */
        public int rightRate;
        public int homeworkNum;
        public String classID;
        public String className;
        public String classCode;
        public String groupID;
        public String groupName;
        /** set by the list adapter */
        public int itemType;

        /**
         * Every field uses the org.json defaults: missing strings become empty and missing numbers
         * 0, so an entry without pubStatus reads as not published. itemType is not touched here.
         */
        public void parse(JSONObject object) {
            homeworkID = object.optString("homeworkID");
            pubTime = object.optLong("pubTime");
            pubStatus = object.optInt("pubStatus");
            questionType = object.optString("questionType");
            sectionName = object.optString("sectionName");
            submitNum = object.optInt("submitNum");
            studentNum = object.optInt("studentNum");
            rightRate = object.optInt("rightRate");
            homeworkNum = object.optInt("homeworkNum");
            classID = object.optString("classID");
            className = object.optString("className");
            classCode = object.optString("classCode");
            groupID = object.optString("groupID");
            groupName = object.optString("groupName");
        }
    }

    public static class HomeworkMatchesItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String homeworkID;
        public String matchName;
        public String classID;
        public String className;
        public int questionNum;
        public String questionType;
        public String projectionUrl;

        /**
         * Same defaults as HomeworkItem.parse: absent strings read as empty and an absent
         * questionNum as 0.
         */
        public void parse(JSONObject object) {
            homeworkID = object.optString("homeworkID");
            matchName = object.optString("matchName");
            classID = object.optString("classID");
            className = object.optString("className");
            questionNum = object.optInt("questionNum");
            questionType = object.optString("questionType");
            projectionUrl = object.optString("projectionUrl");
        }
    }

    public static class AdvertiseItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pic;
    }
}
