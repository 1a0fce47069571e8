/*
 * Reads the teacher's auth status and its display text. A null reply keeps status 0, the same as
 * unverified, and statusText null.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 教师认证状态：0 未认证，1 审核中，2 已认证
 */
public class OnlineTeacherAuthInfo extends BaseObject {

    public int authStatus;
    public String statusText;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            authStatus = object.optInt("authStatus");
            statusText = object.optString("statusText");
        }
    }
}
