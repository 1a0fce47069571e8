/*
 * Holds the experience points a finished task earned, read from "experience" after the base parse;
 * a missing key gives 0.
 */
package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The reward of a finished task: the experience points it gave.
 */
public class OnlineGetRewardInfo extends BaseObject {

    public int experience;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        experience = json.optInt("experience");
    }
}
