package com.cyvorio.rc.teacher.modules.homework.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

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

    @Test
    public void aChapterWithoutSubsectionsOpens() {
        server.data().add("sections", StubServer.obj("sectionId", "1105", "bookId", "11", "parentId", "1101",
                "kind", "list", "sectionName", "口算", "op", "+", "limit", 10));
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        AssignSteps.sectionRow(activity);
        View chapter = TestApp.find(activity.getWindow().getDecorView(), "口算");
        while (!(chapter instanceof ExpandableListView)) {
            chapter = (View) chapter.getParent();
        }
        assertEquals(UIUtils.dip2px(49), chapter.getLayoutParams().height);
    }
}
