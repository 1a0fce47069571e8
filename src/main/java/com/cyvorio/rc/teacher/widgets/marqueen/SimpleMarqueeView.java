/*
 * A ViewFlipper that takes its pages from a SimpleMF, replacing any pages it had. Only the layout
 * constructor sets the 3000 ms flip interval; the other constructor keeps the ViewFlipper default.
 */
package com.cyvorio.rc.teacher.widgets.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 轮流显示几行提示文字
 */
public class SimpleMarqueeView extends ViewFlipper {

	public SimpleMarqueeView(Context context) {
		super(context);
	}

	public SimpleMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
	}

	public void setMarqueeFactory(SimpleMF<?> factory) {
		removeAllViews();
		// A view can have only one parent, so a factory's views can be in only one marquee at a
		// time. Removing all views first lets the same factory be set again.
		for (TextView view : factory.getViews()) {
			addView(view);
		}
	}
}
