/*
 * A plain RelativeLayout with only the XML inflation constructor, so layouts can name it; it adds
 * no behaviour of its own.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The first-use guide over the question basket (layout_assign_new_comer_boot).
 */
public class NewComerBootLayout extends RelativeLayout {

    public NewComerBootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
