/*
 * Reads the share title, subtitle and link after BaseObject's parse; absent keys give empty
 * strings, and the reply must not be null.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The reply to publishing a notice, survey or oral work: what to share with the parents.
 */
public class OnlineCreatNotice extends BaseObject {

    public String shareTitle;
    public String shareSubTitle;
    public String shareUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        shareTitle = json.optString("shareTitle");
        shareSubTitle = json.optString("shareSubTitle");
        shareUrl = json.optString("shareUrl");
    }
}
