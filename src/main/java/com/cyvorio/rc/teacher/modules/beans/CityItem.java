/*
 * Fills a province or a city from JSON, recursing into the optional "cities" array so that a
 * province holds its cities as CityItem children; without that array the list stays empty.
 */
package com.cyvorio.rc.teacher.modules.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province or a city: its key (id), its name and, for a province, its cities.
 */
public class CityItem implements Serializable {

    public String key;
    public String name;
    /**
     * Starts empty and is only appended to, so parsing twice into one item repeats its cities.
     */
    public List<CityItem> cities = new ArrayList<CityItem>();

    public void parse(JSONObject json) {
        key = json.optString("key");
        name = json.optString("name");
        JSONArray array = json.optJSONArray("cities");
        for (int i = 0; array != null && i < array.length(); i++) {
            CityItem city = new CityItem();
            city.parse(array.optJSONObject(i));
            cities.add(city);
        }
    }
}
