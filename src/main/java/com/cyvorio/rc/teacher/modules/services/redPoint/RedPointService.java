/*
 * Two maps keyed by the same red point id hold the point's text and its tab. Showing a point
 * writes both maps and hiding it removes from both, so they stay in step. Showing an id a second
 * time replaces its earlier text and tab.
 */
package com.cyvorio.rc.teacher.modules.services.redPoint;

import java.util.HashMap;

/**
 * 小红点服务 ("com.cyvorio.redpoint"): keeps which red points are lit, each under its id, with the
 * text it shows (empty for a plain dot) and the home tab it belongs to.
 */
public class RedPointService {

    private final HashMap<Integer, String> mTexts = new HashMap<Integer, String>();
    private final HashMap<Integer, Integer> mTabs = new HashMap<Integer, Integer>();

    public void showRedPoint(int id, int tab) {
        showRedPoint(id, "", tab);
    }

    public void showRedPoint(int id, String text, int tab) {
        mTexts.put(id, text);
        mTabs.put(id, tab);
    }

    public void hideRedPoint(int id) {
        mTexts.remove(id);
        mTabs.remove(id);
    }
}
