/*
 * Default helper that supplies neither title bar nor empty view, so a page built with it shows
 * only its content and loading view.
 */
package com.solsabex.framework.app.fragment;

import android.view.View;

/**
 * 页面界面助手 <br>
 * Gives a BaseUIFragment its title bar (on top) and empty view (over the content); the app's
 * helper (UIHelperService) makes its own.
 */
public class BaseUIFragmentHelper {

    public BaseUIFragmentHelper(BaseUIFragment<?> fragment) {
    }

    public View getTitleBar() {
        return null;
    }

    public View getEmptyView() {
        return null;
    }
}
