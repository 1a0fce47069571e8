package com.cyvorio.rc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The app's start: the intro, the login, then the home with the teacher's classes from the server.
 * Run alone (mvn -B test -Dtest=StartTest) it is the README's start: it writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        final MainActivity activity = loginWith(TestApp.PASSWORD);
        final View root = activity.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(root).contains("三年级1班"));
        assertTrue(TestApp.texts(root).contains("三年级2班"));
        TestApp.screenshot(activity, "start-home");
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        MainActivity activity = loginWith("wrong");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.login_btn));
    }
}
