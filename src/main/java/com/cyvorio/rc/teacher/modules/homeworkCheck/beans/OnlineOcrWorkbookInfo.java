/*
 * Parses the teacher's workbook list from the server JSON into Workbook id and name pairs, kept in
 * the server's order.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 老师的纸质口算本列表
 */
public class OnlineOcrWorkbookInfo extends BaseObject {

	public ArrayList<Workbook> workbooks = new ArrayList<Workbook>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONArray array = json.optJSONArray("list");
		// A missing list array gives an empty result. An absent bookId or bookName falls back to 0
		// or an empty string through optInt and optString.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			workbooks.add(new Workbook(item.optInt("bookId"), item.optString("bookName")));
		}
	}

	public static class Workbook {
		public int bookId;
		public String bookName;

		public Workbook(int bookId, String bookName) {
			this.bookId = bookId;
			this.bookName = bookName;
		}
	}
}
