/*
 * Opens the English exam detail screen for exam 7203 and walks it: header and counts, the 答题统计 tab
 * with its question stats and class report link, then the 学生成绩 tab, where one student's row opens
 * that student's paper. All shown data comes from the stub server.
 */
package com.cyvorio.rc.teacher.modules.homework.detail;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.ResultSteps;
import com.cyvorio.rc.teacher.modules.homework.exam.EngExamStudentDetailFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Test;

import java.util.Arrays;

public class NewEngExamDetailFragmentTest extends StubServerTest {

    @Test
    public void showsTheStudentsTheQuestionStatsTheReportAndAStudentsPaper() {
        MainActivity activity = AssignSteps.home();
        View root = activity.getWindow().getDecorView();
        Bundle args = new Bundle();
        args.putString("EXTRA_INTENT_EXAM_ID", "7203");
        ResultSteps.open(activity, NewEngExamDetailFragment.class, args);
        // The "100分 A" row is the sign that the student list has loaded; the header texts are
        // asserted only after it.
        TestApp.waitFor(() -> TestApp.texts(root).contains("100分 A"));
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("三年级英语期中测评", "交卷 1/3", "未参与", "查看班级报告")));

        TestApp.click(root, "答题统计");
        TestApp.waitFor(() -> TestApp.texts(root).contains("1. apple 的意思是？"));
        TestApp.click(root, "查看班级报告");
        assertTrue(TestApp.top(activity).getArguments().getString(WebFragment.WEBURL).contains("/page/exam_report?examId=7203"));
        ((BaseSubFragment) TestApp.top(activity)).finish();
        TestApp.idle();

        TestApp.click(root, "学生成绩");
        View row = TestApp.find(root, "100分 A");
        // The found view is the row's text, nested inside the item's layouts; the ListView is
        // three parents up, and getPositionForView accepts this descendant to give the row's
        // position.
        ListView students = (ListView) row.getParent().getParent().getParent();
        students.performItemClick(row, students.getPositionForView(row), 0);
        TestApp.idle();
        assertTrue(TestApp.top(activity) instanceof EngExamStudentDetailFragment);
        // The student's paper loads after the screen opens, so the answer text is waited on before
        // the header is checked.
        TestApp.waitFor(() -> TestApp.texts(root).contains("作答：苹果"));
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("刘小红作答详情", "100", "用时：15分0秒", "作答：苹果")));
    }
}
