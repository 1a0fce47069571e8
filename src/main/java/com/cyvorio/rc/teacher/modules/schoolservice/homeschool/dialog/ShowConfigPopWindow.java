/*
 * A full-width popup holding a list built from the caller's adapter. The listener hears when the
 * popup opens through showAsDropDown(View) and when it closes by any route. A null listener skips
 * both calls.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvorio.rc.teacher.R;

/**
 * The drop-down under a detail page's title: lists the page's settings over a dimmed background;
 * a tap on the background closes it.
 */
public class ShowConfigPopWindow extends PopupWindow {

    private OnPopwindowOpenOrDissListener listener;

    public ShowConfigPopWindow(Context context, int height, ListAdapter adapter, OnPopwindowOpenOrDissListener listener) {
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is shown.
        super(View.inflate(context, R.layout.popwindow_show_config, null), ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.listener = listener;
        // A non-null background lets outside touches and the back key dismiss the popup, and the
        // colour dims what lies beneath it.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        ((ListView) getContentView().findViewById(R.id.myListView)).setAdapter(adapter);
        // A click on the root view that no list row consumes closes the popup.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ShowConfigPopWindow.this.listener != null) {
                    ShowConfigPopWindow.this.listener.onPopwindowDismiss();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument overload reports the opening; the overloads with offsets are not
        // overridden, so they never call onPopwindowOpen.
        super.showAsDropDown(anchor);
        if (listener != null) {
            listener.onPopwindowOpen();
        }
    }

    public interface OnPopwindowOpenOrDissListener {
        void onPopwindowOpen();

        void onPopwindowDismiss();
    }
}
