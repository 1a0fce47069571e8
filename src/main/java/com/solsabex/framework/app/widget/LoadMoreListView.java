/*
 * A ListView whose two constructors pass straight to ListView, so it behaves as a plain list.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表 <br>
 */
public class LoadMoreListView extends ListView {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
