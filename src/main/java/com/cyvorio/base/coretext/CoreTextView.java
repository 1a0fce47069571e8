/*
 * A custom Android View whose three constructors pass their arguments straight to View, adding no
 * drawing, measuring or state of its own.
 */
package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CoreTextView extends View {
    public CoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreTextView(Context context) {
        super(context);
    }

    public void setData(String data) {

    }
}
