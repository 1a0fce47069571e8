/*
 * Tests whether a whole string is a 1 followed by ten more digits; null, spaces or a + prefix make
 * it fail.
 */
package com.cyvorio.rc.teacher.modules.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** 11 digits starting with 1, e.g. 13800000001. */
    public static boolean isMobilPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
