/*
 * Collects the submitted oral work entries of one response, each parsed by OrialHomeworkBean in
 * array order.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已提交的口头练习
 */
public class OnlineOrialHomeworkInfo extends BaseObject {

    public List<OrialHomeworkBean> homeworkList = new ArrayList<OrialHomeworkBean>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("homeworkList");
        // A missing homeworkList leaves the list empty rather than failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            OrialHomeworkBean bean = new OrialHomeworkBean();
            bean.parse(array.optJSONObject(i));
            homeworkList.add(bean);
        }
    }
}
