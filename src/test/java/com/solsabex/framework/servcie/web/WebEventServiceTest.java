package com.solsabex.framework.servcie.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;

import org.junit.Test;

import java.util.Hashtable;

/**
 * A call from a web page goes to the app's web event interceptors first; one that claims it ends it there.
 */
public class WebEventServiceTest extends StubServerTest {

    @Test
    public void anInterceptorClaimsThePageCall() {
        MainActivity activity = TestApp.startLoggedIn();
        // A one-element array carries the event out of the anonymous interceptor.
        final String[] seen = new String[1];
        ((WebEventService) activity.getSystemService("srv_web_event")).addInterceptor(new WebEventInterceptor() {
            @Override
            public boolean interceptWebEvent(BaseWebFragment fragment, String event, Hashtable<String, String> args) {
                seen[0] = event + ":" + args.get("index");
                // True only for indexchange; any other event is recorded but left to the rest of
                // the handling.
                return "indexchange".equals(event);
            }
        });
        Bundle args = new Bundle();
        args.putString(WebFragment.TITLE, "习题详情");
        args.putString(WebFragment.WEBURL, "http://127.0.0.1:" + server.port() + "/page/task");
        args.putString(WebFragment.FROM, "studentRankDetail");
        // Position 3 and total 10 give the title 习题详情3/10 that is checked at the end.
        args.putString("position", "3");
        args.putString("total", "10");
        WebFragment fragment = BaseUIFragment.newFragment(activity, WebFragment.class, args);
        activity.addSubFragment(fragment);
        // Runs the main looper so the fragment attaches and its WebView is created.
        TestApp.idle();

        // Called the way the WebView would call it on navigation; the URL names the event
        // indexchange with the argument index=4.
        shadowOf(fragment.getWebView()).getWebViewClient().shouldOverrideUrlLoading(fragment.getWebView(),
                "hybird://method/indexchange?index=4");
        assertEquals("indexchange:4", seen[0]);
        // The title still shows position 3 although the event asked for index 4, since the
        // interceptor returned true for it.
        assertTrue(TestApp.texts(fragment.getView()).contains("习题详情3/10"));
    }
}
