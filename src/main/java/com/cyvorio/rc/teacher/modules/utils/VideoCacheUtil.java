/*
 * Returns the given url unchanged, so playback always uses the original address.
 */
package com.cyvorio.rc.teacher.modules.utils;

public class VideoCacheUtil {

    /** No video cache is kept: the player streams the url itself. */
    public static String getCachedUrl(String url) {
        return url;
    }
}
