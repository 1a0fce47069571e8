/*
 * Loads the teacher's web info through the app's action service and waits for the service to
 * notify its listeners, then checks that the info was kept and that its JSON contains "教学助手".
 */
package com.cyvorio.rc.teacher.modules.services.appaction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

/**
 * The app's action service fetches the teacher's web info and tells its listeners.
 */
public class AppActionServiceImpTest extends StubServerTest {

    @Test
    public void loadsTheTeacherWebInfo() {
        MainActivity activity = TestApp.startLoggedIn();
        AppActionService service = (AppActionService) activity.getSystemService(AppActionService.SERVICE_NAME);
        // A one-element array, since the anonymous listener can only capture an effectively final
        // local.
        final boolean[] changed = new boolean[1];
        service.getServiceObserver().addOnAssistChangeListener(new AppActionChangeListener() {
            @Override
            public void onAppActionChanged() {
                changed[0] = true;
            }
        });
        // The listener is added before the load starts, so the notice cannot be missed.
        service.loadWebInfo(activity);
        TestApp.waitFor(() -> changed[0]);
        assertNotNull(service.getTeacherWebInfo());
        assertTrue(service.getTeacherWebInfo().getJSON().contains("教学助手"));
    }
}
