// Stand-in for the GrowingIO analytics SDK: its event hooks, which record nothing here.
package com.growingio.android.sdk.autoburry;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onNewIntent(Object target, Intent intent) {
    }

    public static void onProgressChangedStart(WebView view, int progress) {
    }

    public static void onProgressChangedEnd(WebView view, int progress) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    /**
     * Empty here, so the popup never shows; GrowingIO's own hook shows it at the anchor.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
    }
}
