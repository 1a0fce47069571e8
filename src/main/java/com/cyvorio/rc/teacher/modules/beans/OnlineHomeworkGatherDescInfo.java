/*
 * Stores the homeworkGatherDesc text from the reply, after the base class parse runs.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineHomeworkGatherDescInfo extends BaseObject {

    public String mHomeworkGatherDesc;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mHomeworkGatherDesc = jsonObject.optString("homeworkGatherDesc");
    }
}
