/*
 * Horizontal shake that translates the view up to 10 pixels either way. CycleInterpolator(4) runs
 * four cycles in 500 ms, so each cycle takes 125 ms.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /** Shakes the view sideways to point at a wrong input. */
    public static void shake2Notify(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
