package com.cyvorio.rc.teacher.modules.services.appaction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's action service fetches the teacher's web info and tells its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionServiceImpTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void loadsTheTeacherWebInfo() {
        MainActivity activity = TestApp.startLoggedIn();
        AppActionService service = (AppActionService) activity.getSystemService(AppActionService.SERVICE_NAME);
        final boolean[] changed = new boolean[1];
        service.getServiceObserver().addOnAssistChangeListener(new AppActionChangeListener() {
            @Override
            public void onAppActionChanged() {
                changed[0] = true;
            }
        });
        service.loadWebInfo(activity);
        TestApp.waitFor(() -> changed[0]);
        assertNotNull(service.getTeacherWebInfo());
        assertTrue(service.getTeacherWebInfo().getJSON().contains("教学助手"));
    }
}
