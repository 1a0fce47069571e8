/*
 * Shared helpers for the Robolectric tests. They start and stop the stub server, log in, and drive
 * the main looper while worker threads run. They also find views by text and draw screenshots.
 * Every wait goes through waitFor, which idles the main looper so results posted by worker threads
 * are delivered.
 */
package com.cyvorio.rc.teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.teacher.modules.beans.OnlineLoginInfo;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginListener;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginService;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub server, a logged-in teacher, waiting for the app's worker threads.
 */
public final class TestApp {

    /**
     * Used both by login() and by the login form in StartTest.
     */
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private TestApp() {
    }

    /** Starts the stub server on a free loopback port and points the app's setting at it. */
    public static StubServer startServer() {
        // Port 0 lets the system pick a free port, which the property then exposes to the app.
        StubServer server = StubServer.start(0);
        System.setProperty("teacher.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Stops the server and lets the work still in flight end within this test, not in the next one. */
    public static void stop(StubServer server) {
        server.stop();
        // For 500 ms the main looper keeps draining, so results posted after the server stopped
        // are handled now.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(10);
        }
    }

    /** Logs the seeded teacher in through the app's LoginService. */
    public static void login() {
        final boolean[] done = new boolean[1];
        LoginService service = (LoginService) RuntimeEnvironment.getApplication()
                .getSystemService("com.knownbox.wb.teacher_login_service");
        // onLoginFailed calls fail, which throws on whichever thread delivers the callback.
        service.login(MOBILE, PASSWORD, new LoginListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(OnlineLoginInfo loginInfo) {
                done[0] = true;
            }

            public void onLoginFailed(String message) {
                fail(message);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Starts MainActivity with the seeded teacher logged in. */
    public static MainActivity startLoggedIn() {
        // The login runs before the activity is built, so the activity starts with a logged-in
        // teacher.
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The screen on top: the last fragment the activity shows. */
    public static Fragment top(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Throws IndexOutOfBoundsException when no fragment is added.
        return fragments.get(fragments.size() - 1);
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now; delayed ones wait for the clock to advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while worker threads do their part. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 seconds. The condition is checked after each idle so
        // posted results count. On timeout, fail throws and ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(10);
        }
    }

    /**
     * Runs the main looper until every page load (BaseUIFragment's loader threads) has landed, the ones they start
     * too, so that an answer still in flight can't land after a later one.
     */
    public static void waitForLoads() {
        final ThreadPoolExecutor loader;
        try {
            // The loader pool is a private static field, so it is read by reflection.
            Field field = BaseUIFragment.class.getDeclaredField("sExecutor");
            field.setAccessible(true);
            loader = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        waitFor(() -> {
            // The completed count is read before idling, so every load it counts has posted its
            // result, which this idle delivers. Equality with the task count, read afterwards,
            // also covers any loads those results started.
            long landed = loader.getCompletedTaskCount();
            idle();
            return landed == loader.getTaskCount();
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /**
     * Hidden subtrees (INVISIBLE or GONE) are skipped whole, and empty texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/NAME.png and prints the texts on it. */
    public static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Lays the window out at a fixed 480x800 so screenshots are the same size. The file goes
        // under target/ relative to the working directory.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + texts(root));
    }

    /** Taps the first shown view with the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" in " + TestApp.texts(root));
        }
        // Climbs from the matched text to the nearest ancestor with a click listener, since rows
        // often put the listener on a parent.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.idle();
    }

    /** The last shown view with the text: the one of the screen on top, below its title. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched last to first, and before the view itself, so the most
            // recently added, topmost match wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        return null;
    }
}
