/*
 * Pushes the phonics lesson screen over the home fragment with showFragment, checks that it
 * reaches the resumed state, then finishes it and checks that the same home instance is on top
 * again, compared by reference.
 */
package com.cyvorio.rc.teacher.modules.homework.englishphonics;

import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Test;

public class EnSelectPhonicsHomeworkSectionFragmentTest extends StubServerTest {

    @Test
    public void thePhonicsLessonScreenOpensAndCloses() {
        MainActivity activity = AssignSteps.home();
        BaseSubFragment home = (BaseSubFragment) TestApp.top(activity);
        // No arguments are passed; the screen is expected to open without a Bundle.
        home.showFragment(EnSelectPhonicsHomeworkSectionFragment.class, null);
        TestApp.idle();
        EnSelectPhonicsHomeworkSectionFragment phonics = (EnSelectPhonicsHomeworkSectionFragment) TestApp.top(activity);
        assertTrue(phonics.isResumed());
        phonics.finish();
        TestApp.idle();
        assertTrue(TestApp.top(activity) == home);
    }
}
