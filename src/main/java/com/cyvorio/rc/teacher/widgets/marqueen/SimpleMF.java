/*
 * Makes one white, centred TextView per data item, showing String.valueOf of the item, and keeps
 * the views for SimpleMarqueeView. setData drops the previous views first. getViews returns the
 * live list, not a copy.
 */
package com.cyvorio.rc.teacher.widgets.marqueen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯的条目工厂：每条数据一行文字
 */
public class SimpleMF<T> {

	private Context context;
	private List<TextView> views = new ArrayList<TextView>();

	public SimpleMF(Context context) {
		this.context = context;
	}

	public void setData(List<T> data) {
		views.clear();
		// data must not be null; a null item shows as the text null.
		for (T item : data) {
			TextView textView = new TextView(context);
			textView.setText(String.valueOf(item));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			views.add(textView);
		}
	}

	public List<TextView> getViews() {
		return views;
	}
}
