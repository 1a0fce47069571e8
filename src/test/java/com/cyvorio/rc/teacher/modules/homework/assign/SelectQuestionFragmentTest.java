package com.cyvorio.rc.teacher.modules.homework.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.obj;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectQuestionFragmentTest extends StubServerTest {

    /**
     * Only the first section's questions are read, in basket order.
     */
    private static List<String> basketIds(HomeworkService service) {
        List<String> ids = new ArrayList<String>();
        for (OnlineSectionInfo.QuestionInfo question : service.getSectionBasket().get(0).mAssignQuestionList) {
            ids.add(question.questionID);
        }
        return ids;
    }

    @Test
    public void theBasketIsEditedOnItsPageThenPublishedToAClass() {
        final MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        AssignSteps.addFiveQuestions(activity);
        View root = activity.getWindow().getDecorView();
        TestApp.click(root, "选好了");
        final WebView page = (WebView) activity.findViewById(R.id.assign_basket_question_list);
        final ShadowWebView shadow = shadowOf(page);
        TestApp.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        // This page gets its data as JSON, "questionID":"110301", not as the older preview's
        // attributes.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("\"questionID\":\"110301\""));

        // the page's calls, as its buttons make them
        HomeworkService service = (HomeworkService) activity.getSystemService(HomeworkService.SERVICE_NAME);
        // onDelete removes 110301 from the basket at once.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/onDelete?ids=110301");
        assertEquals("[110302, 110303, 110304, 110305]", basketIds(service).toString());
        // onImprove asks for a harder question in place of 110302; the reply comes back as a
        // javascript:doCallback call, and the replacement, 110306, is appended: [110303, 110304,
        // 110305, 110306].
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/onImprove?ids=110302");
        TestApp.waitFor(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:doCallback("));
        assertTrue(shadow.getLastLoadedUrl().contains("\"replaceQuestionID\":\"110302\""));
        assertEquals("[110303, 110304, 110305, 110306]", basketIds(service).toString());
        // no question is easier than the easiest: the server's message, and the basket stays
        ShadowToast.reset();
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/onReduce?ids=110303");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The basket is unchanged after the failed onReduce.
        assertEquals("[110303, 110304, 110305, 110306]", basketIds(service).toString());

        TestApp.click(root, "选择班群");
        ListView classes = (ListView) activity.findViewById(R.id.select_class_list);
        // Row 1 of the class list is class 202.
        classes.setItemChecked(1, true);
        TestApp.click(root, "发布");
        TestApp.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> homework = server.data().table("homework").get(0);
        assertEquals("202", homework.get("classId"));
        assertEquals("[110303, 110304, 110305, 110306]", homework.get("questionIDs").toString());
        // Publishing empties the basket.
        assertTrue(service.isSectionBasketEmpty());
    }

    @Test
    public void aTeacherWhoJoinedAClassPublishesToIt() {
        // Adds teacher 1003 to class 203, which is otherwise not this teacher's class.
        server.data().add("classTeachers", obj("classId", "203", "userId", "1003"));
        final MainActivity activity = AssignSteps.home("13800000002", "四年级1班");
        AssignSteps.assignHomework(activity);
        View root = activity.getWindow().getDecorView();
        // This login is offered the assign-type screen first.
        TestApp.click(root, "普通作业");
        AssignSteps.addFiveQuestions(activity);
        TestApp.click(root, "选好了");
        TestApp.click(root, "选择班群");
        ListView classes = (ListView) activity.findViewById(R.id.select_class_list);
        // The position is found by the row showing "四年级1班" rather than a fixed index.
        classes.setItemChecked(classes.getPositionForView(TestApp.find(root, "四年级1班")), true);
        TestApp.click(root, "发布");
        TestApp.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> homework = server.data().table("homework").get(0);
        // The homework is saved with class 203 and teacherId 1003, the pair in the classTeachers
        // row.
        assertEquals("203", homework.get("classId"));
        assertEquals("1003", homework.get("teacherId"));
    }
}
