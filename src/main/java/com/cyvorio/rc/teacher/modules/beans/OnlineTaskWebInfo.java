/*
 * Holds the class activity progress page address; a null reply leaves url null, and a missing key
 * makes it empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 班群页活动进度
 */
public class OnlineTaskWebInfo extends BaseObject {

    public String url;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            url = object.optString("url");
        }
    }
}
