/*
 * Holds the logged-in teacher, including the session token, and converts it to and from JSON.
 * parse and toJSON use the same ten keys, so feeding the output of toJSON back to parse restores
 * the same values.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.solsabex.framework.database.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录老师
 */
public class UserItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String token;
    public String userName;
    public String loginName;
    public String mobile;
    public String headPhoto;
    public String schoolId;
    public String schoolName;
    /** subjects taught, e.g. "0,1": math 0, chinese 1, english 2, science 10 */
    public String subject;
    /** the current subject */
    public String subjectType;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        userId = json.optString("userId");
        token = json.optString("token");
        userName = json.optString("userName");
        loginName = json.optString("loginName");
        mobile = json.optString("mobile");
        headPhoto = json.optString("headPhoto");
        schoolId = json.optString("schoolId");
        schoolName = json.optString("schoolName");
        subject = json.optString("subject");
        subjectType = json.optString("subjectType");
    }

    /**
     * Null fields are left out, because JSONObject.put removes a key when given a null value.
     * parse then reads those keys with its defaults.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("token", token);
            json.put("userName", userName);
            json.put("loginName", loginName);
            json.put("mobile", mobile);
            json.put("headPhoto", headPhoto);
            json.put("schoolId", schoolId);
            json.put("schoolName", schoolName);
            json.put("subject", subject);
            json.put("subjectType", subjectType);
        } catch (JSONException e) {
            // On an exception, the object built so far is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
