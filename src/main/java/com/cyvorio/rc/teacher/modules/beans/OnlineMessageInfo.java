/*
 * Holds the newest system message id from the reply. A missing key gives an empty string, which
 * any comparison with a stored id will see.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 系统消息: the id of the newest message, against which the red point compares the last one seen.
 */
public class OnlineMessageInfo extends BaseObject {

    public String lastMessageId;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        lastMessageId = json.optString("lastMessageId");
    }
}
