/*
 * Verifies that tapping the "教研" tab on a logged-in home loads the teaching page into that tab's
 * web view, with the session and client parameters in its query. The tab helper walks the
 * activity's fragments to the home fragment and then through that fragment's child pages. It
 * therefore finds a page only after the tab has been created.
 */
package com.cyvorio.rc.teacher.modules.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;

import org.junit.Test;

public class TeachingAssociationFragmentTest extends StubServerTest {

    /** The home's fragment of the given class (a tab page). */
    static <T> T tab(MainActivity activity, Class<T> cls) {
        for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
            if (home instanceof MainFragment) {
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(page)) {
                        return cls.cast(page);
                    }
                }
            }
        }
        // Throwing an assertion instead of returning null makes a missing page fail the test at
        // the lookup, not later as a NullPointerException.
        throw new AssertionError("no " + cls.getSimpleName() + " on the home");
    }

    @Test
    public void theTabOpensTheTeachingPageForTheTeacher() {
        MainActivity activity = TestApp.startLoggedIn();
        TestApp.click(activity.getWindow().getDecorView(), "教研");
        TeachingAssociationFragment fragment = tab(activity, TeachingAssociationFragment.class);
        String url = shadowOf(fragment.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/page/teaching_association?"));
        // The token must be exactly 32 lowercase hex characters and stand as its own parameter
        // after ? or &. It must be followed by another parameter or by the end of the URL.
        assertTrue(url, url.matches(".*[?&]token=[0-9a-f]{32}(&.*|$)"));
        assertTrue(url, url.contains("source=androidRCTeacher"));
        assertTrue(url, url.contains("version="));
        assertTrue(url, url.contains("hideTitleBar=true"));
    }
}
