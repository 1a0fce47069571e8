/*
 * Starts a StubServer before each test and stops it afterwards, unless the test already stopped
 * it. A MainActivity hosts Page, a BaseUIFragment whose onProcess returns null for action 1 and
 * otherwise posts a login with a wrong password through DataAcquirer. Its onGet and onFail call
 * the base class first and then record a string. The test loads actions 1 to 3, stopping the
 * server before action 3. For each it checks the recorded string and that the loading view is
 * visible right after loadData and gone once a result is in.
 */
package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * loadData: onProcess runs off the main thread; a null or available result goes to onGet, any
 * other (the server's error code, or no reply when the server is down) to onFail; the loading view of a first load hides.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUIFragmentTest {

    public static class Page extends BaseUIFragment<UIFragmentHelper> {
        /**
         * Written by onGet or onFail and polled by the test, which sets it back to null before
         * each load.
         */
        String result;

        @Override
        public BaseObject onProcess(int action, int pageNo, Object... params) {
            // Action 1 makes no request, so the null result can be seen reaching onGet.
            if (action == 1) {
                return null;
            }
            // Actions 2 and 3 post a login with the password "wrong": with the server up the reply
            // carries its error code, and with the server down there is no reply at all.
            return new DataAcquirer<BaseObject>().post(OnlineServices.getLoginUrl(),
                OnlineServices.getLoginParams(TestApp.MOBILE, "wrong"), new BaseObject());
        }

        @Override
        public void onGet(int action, int pageNo, BaseObject result) {
            // The base handling runs before the result is recorded, so by the time the test sees
            // result, the base class has already dealt with the load.
            super.onGet(action, pageNo, result);
            this.result = "get " + action + " " + result;
        }

        @Override
        public void onFail(int action, int pageNo, BaseObject result) {
            super.onFail(action, pageNo, result);
            // Reads result without a null check, so a failure must come with a BaseObject; the
            // string is made of action, raw result and error description.
            this.result = "fail " + action + " " + result.getRawResult() + " " + result.getErrorDescription();
        }
    }

    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, started before the activity exists.
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        // server is null when the test stopped the server itself, so it is not stopped a second
        // time.
        if (server != null) {
            TestApp.stop(server);
        }
    }

    @Test
    public void routesResultsToOnGetOrOnFail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Page page = BaseUIFragment.newFragment(activity, Page.class);
        activity.addSubFragment(page);
        // Lets the main looper run so the fragment is attached before any load.
        TestApp.idle();
        // Action 1 gives onGet with null; action 2 gives the server's login error code 20001 and
        // its message; action 3, with no server, gives raw result -1 and an empty description.
        String[] expected = {"get 1 null", "fail 2 20001 用户名或者密码错误", "fail 3 -1 "};
        for (int action = 1; action <= 3; action++) {
            if (action == 3) {
                TestApp.stop(server);
                server = null;
            }
            // Cleared so that the wait below sees this load's result and not the previous one.
            page.result = null;
            page.loadData(action, 1);
            // Checked straight after loadData returns, so the loading view must already be shown
            // before the work off the main thread finishes.
            assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
            TestApp.waitFor(() -> page.result != null);
            assertEquals(expected[action - 1], page.result);
            assertEquals(View.GONE, page.getLoadingView().getVisibility());
        }
    }
}
