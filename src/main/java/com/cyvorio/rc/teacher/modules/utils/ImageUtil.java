/*
 * Picks between the framework's plain load and a rounded-displayer load based on the round type;
 * any type other than ROUND_CIRCLE falls back to the plain load with the same default resource.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.widget.ImageView;

import com.solsabex.framework.utils.ImageFetcher;

/**
 * Loads pictures into views, showing the default resource meanwhile.
 */
public class ImageUtil {

    /** Round type 2: the picture is cut to a circle (avatars). */
    public static final int ROUND_CIRCLE = 2;

    public static void displayImage(String url, ImageView view, int defaultRes) {
        ImageFetcher.getInstance().loadImage(url, view, defaultRes);
    }

    public static void displayImage(String url, int roundType, ImageView view, int defaultRes) {
        if (roundType == ROUND_CIRCLE) {
            ImageFetcher.getInstance().loadImage(url, new RoundedBitmapDisplayer(view, Integer.MAX_VALUE / 2), defaultRes);
        } else {
            displayImage(url, view, defaultRes);
        }
    }
}
