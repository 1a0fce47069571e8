/*
 * Tests the knowledge-point screen: adding and removing section counts in the basket, a book
 * switch whose section answer arrives late, and the height of a chapter that has no subsections.
 * In the switch test the stub's /book/sections handler blocks each request on a latch, and the
 * test releases the answers in a chosen order. sectionLoad finds the app thread waiting on such a
 * request, so the test can join it before checking the screen.
 */
package com.cyvorio.rc.teacher.modules.homework.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.ExpandableListView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkServiceImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class SelectHomeworkSectionFragmentTest extends StubServerTest {

    @Test
    public void theCountsOfTheKnowledgePointsFillTheBasket() {
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        View root = activity.getWindow().getDecorView();
        TestApp.click(root, "选好了");
        // With an empty basket, "选好了" only shows a toast and stays on this screen.
        assertEquals("请先选择题目", ShadowToast.getTextOfLatestToast());

        View row = AssignSteps.sectionRow(activity);
        // Each add puts five questions of the section in the basket and each remove takes five
        // away: 5, then 10, then 5 again.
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
    public void aSlowAnswerForABookLeftMeanwhileNeitherShowsNorTakesThePlaceOfTheChosenOne() throws Exception {
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        final View root = activity.getWindow().getDecorView();
        // The first book's sections must arrive before the handler is replaced, so that load is
        // not held by the latches.
        TestApp.waitFor(() -> TestApp.find(root, "第一单元") != null);
        // the stub holds each answer until it is let go: 0 for the third grade's book, 1 for the first grade's
        final CountDownLatch[] asked = {new CountDownLatch(1), new CountDownLatch(1)};
        final CountDownLatch[] answer = {new CountDownLatch(1), new CountDownLatch(1)};
        // The handler runs on the stub server's thread and waits up to ten seconds for its answer
        // latch, so the app's request stays open until the test counts it down.
        server.api("/book/sections", r -> {
            int book = "31".equals(r.param("bookId")) ? 0 : 1;
            asked[book].countDown();
            try {
                answer[book].await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return StubServer.obj("list", Arrays.asList(StubServer.obj("courseSectionID", "1", "sectionName", book == 0 ? "第二单元" : "第一单元")));
        });
        // Switching to the third grade's book sends a request that stays held.
        pickBook(root, "人教版一年级上册", "人教版三年级上册");
        Thread former = sectionLoad(asked[0]);
        // Switching back to the first grade's book before the held answer is let go.
        pickBook(root, "人教版三年级上册", "人教版一年级上册");
        // Releasing the stale answer, then joining its load thread and idling, lets any UI update
        // it posts run before the check.
        answer[0].countDown();
        former.join();
        TestApp.idle();
        assertNull(TestApp.find(root, "第二单元"));
        // The switch back's own request, released now, must show the first grade's sections.
        Thread chosen = sectionLoad(asked[1]);
        answer[1].countDown();
        chosen.join();
        TestApp.idle();
        assertNotNull(TestApp.find(root, "第一单元"));

        // back on the screen, the chosen book's sections come from what was kept for it
        activity.onBackPressed();
        TestApp.idle();
        // Both answer latches are already open, so any request made on reopening is answered at
        // once; the screen must still show only the first grade's sections.
        AssignSteps.assignHomework(activity);
        assertNull(TestApp.find(root, "第二单元"));
        assertNotNull(TestApp.find(root, "第一单元"));
    }

    @Test
    public void aChapterWithoutSubsectionsOpens() {
        // Adds section 1105 with parent 1101 in book 11, which the test's name treats as a chapter
        // without subsections.
        server.data().add("sections", StubServer.obj("sectionId", "1105", "bookId", "11", "parentId", "1101",
                "kind", "list", "sectionName", "口算", "op", "+", "limit", 10));
        MainActivity activity = AssignSteps.home();
        AssignSteps.assignHomework(activity);
        AssignSteps.sectionRow(activity);
        View chapter = TestApp.find(activity.getWindow().getDecorView(), "口算");
        // Climbs from the text to the ExpandableListView holding it; with no such ancestor,
        // getParent ends in null and the loop throws NullPointerException.
        while (!(chapter instanceof ExpandableListView)) {
            chapter = (View) chapter.getParent();
        }
        // dip2px turns 49dp into pixels at the test's density, so the check holds whatever the
        // density.
        assertEquals(UIUtils.dip2px(49), chapter.getLayoutParams().height);
    }

    /** Taps the book in the title bar, then the other book in the list that opens. */
    private static void pickBook(View root, String shown, String book) {
        // Tapping the current book's name opens a dialog listing books.
        TestApp.click(root, shown);
        View item = TestApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), book);
        // Climbs to the list's direct child, since performItemClick needs the row view and its
        // position.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        TestApp.idle();
    }

    /** Once the stub has the request, the thread loading a book's sections. */
    private static Thread sectionLoad(CountDownLatch asked) throws InterruptedException {
        // Waits up to ten seconds for the stub to receive the request, then returns the first
        // thread met whose stack has a frame in HomeworkServiceImpl.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains(HomeworkServiceImpl.class.getName())) {
                return thread.getKey();
            }
        }
        // No matching thread means no section load was running, and the test fails.
        throw new AssertionError("no section load");
    }
}
