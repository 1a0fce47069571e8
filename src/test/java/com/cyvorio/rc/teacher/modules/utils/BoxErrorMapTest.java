/*
 * Calls the app's error manager with server codes and checks what each one does. 20001 gives a
 * fixed hint, 90000 shows the server's message in a dialog, 10005 opens the teacher APK download,
 * and 20003 logs the user out. The calls run in one logged-in activity, in this order.
 */
package com.cyvorio.rc.teacher.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.error.ErrorManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Server error codes through the app's error map: the hint, the error dialog, the forced update and logout.
 */
public class BoxErrorMapTest extends StubServerTest {

    @Test
    public void errorCodesShowTheirHintAndAct() {
        final MainActivity activity = TestApp.startLoggedIn();
        // Code 20001 has its own hint, so the passed default "x" is not used.
        assertEquals("用户名或者密码错误", ErrorManager.getErrorManager().getErrorHint("20001", "x"));

        // For 90000 the passed text is what the dialog shows.
        ErrorManager.getErrorManager().getErrorHint("90000", "作业已截止");
        TestApp.idle();
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("作业已截止"));

        ErrorManager.getErrorManager().getErrorHint("10005", "");
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes an intent off the queue, so the assignment inside the wait
        // keeps the one it found.
        TestApp.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertTrue(started[0].getDataString().endsWith("/download/teacher.apk"));

        ErrorManager.getErrorManager().getErrorHint("20003", "");
        TestApp.idle();
        // After 20003 no user is logged in.
        assertNull(Utils.getLoginUser());
    }
}
