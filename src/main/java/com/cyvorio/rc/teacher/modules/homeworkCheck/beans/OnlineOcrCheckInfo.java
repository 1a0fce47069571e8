/*
 * Holds one photo's check result parsed from the server's JSON: a check id, the right and wrong
 * counts, and the question points.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.cyvorio.scanthing.Point;

/**
 * 一张作业照片的检查结果：每道题的位置和对错
 */
public class OnlineOcrCheckInfo extends BaseObject {

	public String checkId;
	public ArrayList<Point> points = new ArrayList<Point>();
	public int rightCount;
	public int wrongCount;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// The opt readers fall back to defaults for absent keys: an empty string for checkId and 0
		// for each count.
		checkId = json.optString("checkId");
		rightCount = json.optInt("rightCount");
		wrongCount = json.optInt("wrongCount");
		JSONArray array = json.optJSONArray("points");
		// A missing points array leaves the list empty. Otherwise each entry goes to Point.parse
		// and is appended to the list the field starts with.
		for (int i = 0; array != null && i < array.length(); i++) {
			points.add(Point.parse(array.optJSONObject(i)));
		}
	}
}
