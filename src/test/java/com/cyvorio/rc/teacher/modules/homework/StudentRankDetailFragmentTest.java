/*
 * Checks a student's answer-detail screen for a basic homework, where a grid marks each question
 * and a tap opens its web page, and for a composite one, where a pager holds a web tab and a basic
 * tab. The answers come from ResultSteps.addHomework, and the screen is opened with a rank item
 * built the way the homework overview builds it.
 */
package com.cyvorio.rc.teacher.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;
import com.cyvorio.rc.teacher.modules.main.WebFragment;

import org.junit.Test;

public class StudentRankDetailFragmentTest extends StubServerTest {

    /** Opens a student's answers as the homework overview opens them. */
    private static StudentRankDetailFragment open(MainActivity activity, String homeworkId, String studentId, String type) {
        // HomeworkRankItem is an inner class, so it needs an OnlineHomeworkRankInfo instance; the
        // values set here are what the header shows, for example 2 right of 4 gives "2道正确(共4道)"
        // and spendTime 125000 gives "02:05", 125 seconds.
        OnlineHomeworkRankInfo.HomeworkRankItem item = new OnlineHomeworkRankInfo().new HomeworkRankItem();
        item.associatedHomeworkId = homeworkId;
        item.studentID = studentId;
        item.studentName = "刘小红";
        item.rank = "2";
        item.rightRate = 50;
        item.rightQustionCount = 2;
        item.questionCount = 4;
        item.spendTime = 125000;
        Bundle args = new Bundle();
        args.putSerializable(GenericHomeworkDetailFragment.HOMEWORK_RANK_ITEM, item);
        // The question type picks the layout: "1" gives the single grid, "01" the two-tab pager.
        args.putString(GenericHomeworkDetailFragment.HOMEWORK_QUESTION_TYPE, type);
        return ResultSteps.open(activity, StudentRankDetailFragment.class, args);
    }

    @Test
    public void showsTheRightWrongGridAndTheWebPageTab() {
        MainActivity activity = AssignSteps.home();
        ResultSteps.addHomework(server);
        StudentRankDetailFragment detail = open(activity, "7001", "3002", "1");
        final GridView grid = (GridView) detail.getView().findViewById(R.id.gv_student_detail);
        // The grid fills asynchronously, so the test waits for the four questions of 7001.
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 4);
        assertTrue(TestApp.texts(detail.getView()).containsAll(java.util.Arrays.asList("刘小红 习题详情", "2道正确(共4道)", "02:05")));
        // Position 1 is 311302, which 3002 answered "N1", so its redo icon is visible.
        View redone = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, redone.findViewById(R.id.iv_dz_icon).getVisibility());
        // Tapping position 1 opens a WebFragment for that question and passes position "2", one
        // more than the grid index.
        grid.performItemClick(null, 1, 0);
        TestApp.idle();
        WebFragment web = (WebFragment) TestApp.top(activity);
        assertTrue(web.getArguments().getString("weburl").contains("questionId=311302"));
        assertEquals("2", web.getArguments().getString("position"));
        // Closing the web page and idling puts the detail screen back on top before the second
        // screen is opened.
        web.finish();
        TestApp.idle();

        StudentRankDetailFragment composite = open(activity, "7002", "3001", "01");
        ViewPager pager = (ViewPager) composite.getView().findViewById(R.id.student_rank_detail_pager);
        // The pager holds two pages, the web tab at 0 and the basic tab at 1.
        TestApp.waitFor(() -> pager.getChildCount() == 2);
        // instantiateItem hands back the page fragment the adapter already holds, so its WebView
        // can be inspected.
        WebView port = (WebView) ((StudentRankDetailPortFragment) pager.getAdapter().instantiateItem(pager, 0)).getContentView();
        assertTrue(shadowOf(port).getLastLoadedUrl().contains("/page/homework_student?"));
        // Tapping the basic tab switches the pager to page 1.
        composite.getView().findViewById(R.id.student_detail_rank_basic_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        StudentRankDetailBasicFragment basic = (StudentRankDetailBasicFragment) pager.getAdapter().instantiateItem(pager, 1);
        GridView basicGrid = (GridView) basic.getView().findViewById(R.id.gv_student_detail);
        // 7002 has two questions, so the basic tab's grid has two cells.
        TestApp.waitFor(() -> basicGrid.getAdapter().getCount() == 2);
    }
}
