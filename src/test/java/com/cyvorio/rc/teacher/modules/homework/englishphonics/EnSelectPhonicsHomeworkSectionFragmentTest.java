package com.cyvorio.rc.teacher.modules.homework.englishphonics;

import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnSelectPhonicsHomeworkSectionFragmentTest {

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
    public void thePhonicsLessonScreenOpensAndCloses() {
        MainActivity activity = AssignSteps.home();
        BaseSubFragment home = (BaseSubFragment) TestApp.top(activity);
        home.showFragment(EnSelectPhonicsHomeworkSectionFragment.class, null);
        TestApp.idle();
        EnSelectPhonicsHomeworkSectionFragment phonics = (EnSelectPhonicsHomeworkSectionFragment) TestApp.top(activity);
        assertTrue(phonics.isResumed());
        phonics.finish();
        TestApp.idle();
        assertTrue(TestApp.top(activity) == home);
    }
}
