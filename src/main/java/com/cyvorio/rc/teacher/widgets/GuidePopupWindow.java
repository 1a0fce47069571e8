/*
 * Wraps a wrap-content PopupWindow that shows an inflated layout on a transparent background. A
 * tap on the content or outside it closes the popup. show places it at a gravity offset in the
 * parent's window. dismiss acts only while the popup is showing. A null dismiss listener is
 * ignored rather than clearing an earlier one.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 引导类型popupWindow
 */

public class GuidePopupWindow {

    private PopupWindow popupWindow;

    public GuidePopupWindow(Context context, int resId) {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = View.inflate(context, resId, null);
        popupWindow.setContentView(rootView);
        // The background drawable goes with setOutsideTouchable so outside touches dismiss the
        // popup. The transparent color keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // A tap anywhere on the content closes the guide, so it needs no separate close button.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        if(popupWindow != null && listener!=null){
            popupWindow.setOnDismissListener(listener);
        }
    }
}
