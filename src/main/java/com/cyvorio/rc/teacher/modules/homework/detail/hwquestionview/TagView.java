/*
 * A TextView that records its text color in defaultTextColor when it is constructed, after the
 * superclass constructor has applied any XML attributes.
 */
package com.cyvorio.rc.teacher.modules.homework.detail.hwquestionview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

    private int defaultTextColor;

    public TagView(Context context) {
        super(context);
        captureTextColor();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureTextColor();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        captureTextColor();
    }

    /**
     * 保存原始字体颜色
     */
    private void captureTextColor() {
        defaultTextColor = getCurrentTextColor();
    }


}
