/*
 * Parses the reply's "list" array into province CityItems, each reading its own nested cities,
 * which gives a two-level tree of provinces and cities.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces with their cities.
 */
public class OnlineCityInfo extends BaseObject {

    public List<CityItem> provinces = new ArrayList<CityItem>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("list");
        // A missing list leaves provinces empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            CityItem province = new CityItem();
            province.parse(array.optJSONObject(i));
            provinces.add(province);
        }
    }
}
