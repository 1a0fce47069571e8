/*
 * Fills the picker with one padded TextView per string, clearing earlier items first. The stored
 * selected position is not reset, so it applies to the new item at that index.
 */
package com.cyvorio.rc.teacher.widgets.scrollpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;

import java.util.List;

/**
 * 文字选项条
 */
public class StringScrollPicker extends ScrollPickerView {

	public StringScrollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<CharSequence> data) {
		removeAllViews();
		for (CharSequence text : data) {
			TextView item = new TextView(getContext());
			item.setText(text);
			// Padding is in pixels, so it looks smaller on denser screens.
			item.setPadding(30, 10, 30, 10);
			item.setTextColor(getResources().getColorStateList(R.color.scroll_picker_text));
			addItem(item);
		}
	}
}
