/*
 * Robolectric tests of the first screens: the intro, logging in through the form, the class list
 * on the home, and the home's permission prompts and back-key handling. loginWith drives the form
 * from a fresh activity. The other tests start already logged in through TestApp. Screenshots go
 * to target/.
 */
package com.cyvorio.rc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The app's start: the intro, the login, then the home with the teacher's classes from the server.
 * Run alone (mvn -B test -Dtest=StartTest) it is the README's start: it writes target/start-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends StubServerTest {

    /**
     * Granting all of these lets the home show no permission prompts.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns right after tapping login without waiting, so each caller waits for its own outcome:
     * the class list or an error toast.
     */
    private MainActivity loginWith(String password) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        TestApp.screenshot(activity, "start-intro");
        activity.findViewById(R.id.quick_login_btn).performClick();
        TestApp.idle();
        ((EditText) activity.findViewById(R.id.login_mobile_edit)).setText(TestApp.MOBILE);
        ((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void startsAtTheIntroAndLogsInToTheClassList() throws Exception {
        // Granted before login so the home shows the class list without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        final MainActivity activity = loginWith(TestApp.PASSWORD);
        final View root = activity.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(root).contains("三年级1班"));
        assertTrue(TestApp.texts(root).contains("三年级2班"));
        TestApp.screenshot(activity, "start-home");
    }

    @Test
    public void theIntroStopsTurningItsPagesOnceLeft() throws Exception {
        final MainActivity activity = loginWith(TestApp.PASSWORD);
        ViewPager intro = (ViewPager) activity.findViewById(R.id.instroduce_viewpager);
        // The intro's page is noted before logging in. Three seconds of main-looper time later it
        // must not have moved, which shows its auto-turning stopped.
        int page = intro.getCurrentItem();
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("三年级1班"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page, intro.getCurrentItem());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        MainActivity activity = loginWith("wrong");
        // The toast text must be exactly the server's error, and the login button must still be
        // there, meaning the screen stayed.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.login_btn));
    }

    @Test
    public void theHomeAsksForTheMissingPermissionsUntilAllAreGranted() {
        MainActivity activity = TestApp.startLoggedIn();
        View root = activity.getWindow().getDecorView();
        // Nothing is granted in this test, so the home lists the camera prompt. Tapping it must
        // request CAMERA first.
        assertTrue(TestApp.texts(root).contains("拍照权限"));
        TestApp.click(root, "拍照权限");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The permissions are granted first, so the activity's check after this callback finds
        // them, and the prompt row disappears.
        activity.onRequestPermissionsResult(255, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        assertFalse(TestApp.texts(root).contains("拍照权限"));
    }

    @Test
    public void aPermissionDeniedForGoodLeadsToTheSettings() {
        MainActivity activity = TestApp.startLoggedIn();
        View root = activity.getWindow().getDecorView();
        // Two denials in a row make the prompt offer the settings screen, and its button must open
        // the app's details settings.
        for (int i = 0; i < 2; i++) {
            TestApp.click(root, "麦克风权限");
            activity.onRequestPermissionsResult(255, new String[]{Manifest.permission.RECORD_AUDIO},
                    new int[]{PackageManager.PERMISSION_DENIED});
            TestApp.idle();
        }
        TestApp.click(root, "去设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceOnThePermissionDialogClosesTheAppWithoutEndingTheProcess() {
        MainActivity activity = TestApp.startLoggedIn();
        // The first back only warns with a toast, and the activity keeps running. The second back
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
