package com.cyvorio.rc.teacher.modules.homework.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectHomeworkSectionFragmentTest extends StubServerTest {

    @Test
    public void theCountsOfTheKnowledgePointsFillTheBasket() {
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        View root = activity.getWindow().getDecorView();
        TestApp.click(root, "选好了");
        assertEquals("请先选择题目", ShadowToast.getTextOfLatestToast());

        View row = AssignSteps.sectionRow(activity);
        row.findViewById(R.id.add_question_icon).performClick();
        assertNotNull(TestApp.find(root, "已选5道题"));
        row.findViewById(R.id.add_question_icon).performClick();
        assertNotNull(TestApp.find(root, "已选10道题"));
        row.findViewById(R.id.remove_question_icon).performClick();
        assertNotNull(TestApp.find(root, "已选5道题"));
        HomeworkService service = (HomeworkService) activity.getSystemService(HomeworkService.SERVICE_NAME);
        assertEquals(5, service.getSectionBasket().get(0).mAssignCount);

        TestApp.click(root, "选好了");
        assertTrue(TestApp.top(activity) instanceof SelectQuestionFragment);
    }
}
