/*
 * A debug message passed to DebugUtils must show as the latest toast.
 */
package com.cyvorio.rc.teacher.modules.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A debug message goes through the app's debug service to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugUtilsTest {

    @Test
    public void debugMessageIsShown() {
        DebugUtils.showDebugMsg("调试信息");
        assertEquals("调试信息", ShadowToast.getTextOfLatestToast());
    }
}
