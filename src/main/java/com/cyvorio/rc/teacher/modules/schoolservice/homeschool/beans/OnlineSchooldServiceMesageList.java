/*
 * Holds one page of home-school messages, each parsed by SchooldServiceMesageListBean in array
 * order.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页家校消息
 */
public class OnlineSchooldServiceMesageList extends BaseObject {

    public List<SchooldServiceMesageListBean> messageList = new ArrayList<SchooldServiceMesageListBean>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A missing messageList gives an empty page instead of failing.
        JSONArray array = json.optJSONArray("messageList");
        for (int i = 0; array != null && i < array.length(); i++) {
            SchooldServiceMesageListBean bean = new SchooldServiceMesageListBean();
            bean.parse(array.optJSONObject(i));
            messageList.add(bean);
        }
    }
}
