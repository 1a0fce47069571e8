/*
 * Wraps the teacher returned by login or registration. The user object is parsed only when
 * isAvailable() reports true, so otherwise mUserItem stays null.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.cyvorio.rc.teacher.modules.database.bean.UserItem;
import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The teacher a login or a registration answers with.
 */
public class OnlineLoginInfo extends BaseObject {

    public UserItem mUserItem;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isAvailable()) {
            mUserItem = new UserItem();
            mUserItem.parse(jsonObject.optJSONObject("user"));
        }
    }
}
