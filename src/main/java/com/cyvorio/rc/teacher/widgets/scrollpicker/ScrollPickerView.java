/*
 * A horizontal row of child views in which a tap selects one. addItem gives each child its
 * position and a click listener, and setSelectedPosition marks only that child selected. The
 * listener hears taps, not selections made in code. Subclasses build their items through addItem.
 */
package com.cyvorio.rc.teacher.widgets.scrollpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向的选项条：点哪项选中哪项，选中项高亮
 */
public class ScrollPickerView extends LinearLayout {

	private int selectedPosition;
	private OnSelectedListener onSelectedListener;

	public ScrollPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	protected void addItem(View item) {
		// The position is the child count before this add, so it stays right only while every
		// child comes through addItem and none are removed one by one. After removeAllViews,
		// numbering restarts at 0.
		final int position = getChildCount();
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection changes before the listener is told, so getSelectedPosition
				// already returns the new position inside onSelected.
				setSelectedPosition(position);
				if (onSelectedListener != null) {
					onSelectedListener.onSelected(ScrollPickerView.this, position);
				}
			}
		});
		addView(item);
		// A selection set before its item exists still applies when the item arrives. For example,
		// setSelectedPosition(2) followed by a third addItem marks that item selected.
		item.setSelected(position == selectedPosition);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		// Not checked against the child count; a position beyond the last child deselects them
		// all.
		selectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.onSelectedListener = listener;
	}

	public interface OnSelectedListener {
		void onSelected(ScrollPickerView scrollPickerView, int position);
	}
}
