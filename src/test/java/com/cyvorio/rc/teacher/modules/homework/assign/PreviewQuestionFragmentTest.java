package com.cyvorio.rc.teacher.modules.homework.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/**
 * The older assign screens (homework type, sections, question preview) on the same basket.
 */
public class PreviewQuestionFragmentTest extends StubServerTest {

    @Test
    public void theOlderPreviewEditsAndPublishesTheSameBasket() throws Exception {
        final MainActivity activity = AssignSteps.home();
        // Starts with five questions of "10以内的加法" in the basket.
        final View root = ordinaryHomeworkOfFive(activity);
        TestApp.click(root, "基础训练");
        // Adds five from "10以内的减法", so the basket totals ten and the preview shows "10道".
        AssignSteps.sectionRow(activity, R.id.basic_section_list, "10以内的减法").findViewById(R.id.add_question_icon).performClick();
        TestApp.click(root, "选好了");
        assertTrue(TestApp.top(activity) instanceof PreviewQuestionFragment);
        final WebView page = (WebView) activity.findViewById(R.id.assign_basket_question_list);
        final ShadowWebView shadow = shadowOf(page);
        // The page is loaded with loadDataWithBaseURL, and its HTML marks questions as
        // questionID="..." attributes; both sections' questions must be present.
        TestApp.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null
                && shadow.getLastLoadDataWithBaseURL().data.contains("questionID=\"110305\""));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("questionID=\"111305\""));
        assertNotNull(TestApp.find(root, "10道"));

        // onDelete removes 110301, and the count drops to "9道".
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/onDelete?ids=110301");
        assertNotNull(TestApp.find(root, "9道"));
        // onSame asks for a replacement for 110302 in section 1103 that is none of the IDs in
        // unReplaceID.
        String json = "{\"courseSectionID\":\"1103\",\"replaceID\":\"110302\",\"unReplaceID\":\"110303,110304,110305\"}";
        shadow.getWebViewClient().shouldOverrideUrlLoading(page,
                "hybird://method/onSame?json=" + URLEncoder.encode(json, "UTF-8"));
        // The reply reaches the page as a javascript:endReplace call naming the replaced question.
        TestApp.waitFor(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:endReplace("));
        assertTrue(shadow.getLastLoadedUrl().contains("\"replaceQuestionID\":\"110302\""));
        HomeworkService service = (HomeworkService) activity.getSystemService(HomeworkService.SERVICE_NAME);
        StringBuilder ids = new StringBuilder();
        for (OnlineSectionInfo.QuestionInfo question : service.getSectionBasket().get(0).mAssignQuestionList) {
            ids.append(question.questionID).append(' ');
        }
        // After the delete, the first section held 110302 to 110305; 110302 was replaced by 110301
        // and the replacement was appended, giving 110303 110304 110305 110301.
        assertEquals("110303 110304 110305 110301 ", ids.toString());

        TestApp.click(root, "选择班群");
        ((ListView) activity.findViewById(R.id.select_class_list)).setItemChecked(1, true);
        TestApp.click(root, "发布");
        TestApp.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The published homework holds the first section's four questions in basket order, then
        // the second's five, nine in all as the count showed.
        assertEquals("[110303, 110304, 110305, 110301, 111301, 111302, 111303, 111304, 111305]",
                server.data().table("homework").get(0).get("questionIDs").toString());
    }

    @Test
    public void aClosedPreviewCountsNoLaterChange() {
        MainActivity activity = AssignSteps.home();
        View root = ordinaryHomeworkOfFive(activity);
        TestApp.click(root, "选好了");
        // The count view is found while the preview is on top and kept after it closes.
        TextView count = (TextView) activity.findViewById(R.id.question_count);
        // Waiting for the preview's loads before finishing it leaves no pending load that could
        // update the count afterwards.
        TestApp.waitForLoads();
        ((BaseSubFragment) TestApp.top(activity)).finish();
        TestApp.idle();
        AssignSteps.sectionRow(activity).findViewById(R.id.add_question_icon).performClick();
        assertNotNull(TestApp.find(root, "已选10道题"));
        // The section screen shows ten chosen, while the closed preview's count stays at "5道".
        assertEquals("5道", count.getText().toString());
    }

    /** The older homework-type screen's "普通作业", with five questions of "10以内的加法" in the basket. */
    private static View ordinaryHomeworkOfFive(MainActivity activity) {
        ((BaseSubFragment) TestApp.top(activity)).showFragment(SelectHomeworkTypeFragment.class, null);
        // Lets the type screen be shown before its buttons are searched for.
        TestApp.idle();
        View root = activity.getWindow().getDecorView();
        TestApp.click(root, "普通作业");
        AssignSteps.addFiveQuestions(activity);
        return root;
    }
}
