/*
 * Base for the app's Robolectric tests: each test gets its own stub server, started before it and
 * stopped after it.
 */
package com.cyvorio.rc.teacher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A test's start and end: the stub server runs around each test, and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    /**
     * Started fresh for every test, so subclasses may read its data directly.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        // TestApp.stop also drains in-flight work so it can't spill into the next test.
        TestApp.stop(server);
    }
}
