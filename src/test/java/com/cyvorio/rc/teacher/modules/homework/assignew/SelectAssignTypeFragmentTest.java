/*
 * Checks which screen opens first when a teacher starts assigning: this second login gets
 * SelectAssignTypeFragment, whose "作业册" and "普通作业" lead on, while the default login goes straight
 * to MathDailySelectSectionFragment.
 */
package com.cyvorio.rc.teacher.modules.homework.assignew;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.adapter.HomeworkGatherFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;
import com.cyvorio.rc.teacher.modules.homework.daily.MathDailySelectSectionFragment;

import org.junit.Test;

public class SelectAssignTypeFragmentTest extends StubServerTest {

    @Test
    public void aTeacherOfSeveralSubjectsChoosesHowToAssign() {
        final MainActivity activity = AssignSteps.home("13800000002", "四年级2班");
        AssignSteps.assignHomework(activity);
        assertTrue(TestApp.top(activity) instanceof SelectAssignTypeFragment);
        View root = activity.getWindow().getDecorView();

        TestApp.click(root, "作业册");
        assertTrue(TestApp.top(activity) instanceof HomeworkGatherFragment);
        // The back key sent through onKeyDown returns to the type screen before the next choice.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();

        TestApp.click(root, "普通作业");
        // Compares the exact class, so a subclass of SelectHomeworkSectionFragment would not pass.
        assertTrue(TestApp.top(activity).getClass() == SelectHomeworkSectionFragment.class);
        // The sections load asynchronously after the screen opens.
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("第一单元"));
    }

    @Test
    public void aMathsTeacherGoesStraightToTheKnowledgePoints() {
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        assertTrue(TestApp.top(activity) instanceof MathDailySelectSectionFragment);
    }
}
