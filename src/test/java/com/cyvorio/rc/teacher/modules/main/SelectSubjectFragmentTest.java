/*
 * Checks that the subject picker reports the whole current selection, not just the subject tapped,
 * each time a subject row is toggled. The listener is set before the fragment is added so that no
 * report is missed. The activity is idled once so the layout exists before the clicks.
 */
package com.cyvorio.rc.teacher.modules.main;

import static org.junit.Assert.assertEquals;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectFragmentTest extends StubServerTest {

    @Test
    public void eachToggleReportsTheWholeSelection() {
        MainActivity activity = TestApp.startLoggedIn();
        SelectSubjectFragment fragment = BaseUIFragment.newFragment(activity, SelectSubjectFragment.class);
        final List<String> reported = new ArrayList<String>();
        fragment.setUserSubjectSelectListener(new SelectSubjectFragment.UserSubjectSelectListener() {
            @Override
            public void onSubjectSelected(String subjectStr) {
                reported.add(subjectStr);
            }
        });
        activity.addSubFragment(fragment);
        TestApp.idle();

        activity.findViewById(R.id.chinese_layout).performClick();
        activity.findViewById(R.id.science_layout).performClick();
        activity.findViewById(R.id.math_layout).performClick();
        activity.findViewById(R.id.science_layout).performClick();
        // Each list is the whole selection after one tap, with codes in ascending order. The
        // science tap adds 10 and its second tap takes 10 away again. The math tap takes 0 away,
        // so 0 was already selected before any tap, and the chinese tap added 1.
        assertEquals("[[0,1], [0,1,10], [1,10], [1]]", reported.toString());
    }
}
