/*
 * Drives the exam detail screen against the stub server for a finished exam (7201) and a running
 * one (7204). Each test opens the screen with an exam id, waits for the submission count, then
 * taps through the level and resit dialogs, the class report, the question analysis and one
 * student's paper, checking what ShareService last received. The running-exam test edits the stub
 * server's examAnswers rows and advances the main looper by sixty seconds, so the screen's timed
 * reload shows the new count. The activity and root view set up in setUp are shared by the open
 * and back helpers.
 */
package com.cyvorio.rc.teacher.modules.homework.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.ResultSteps;
import com.cyvorio.rc.teacher.modules.homework.analyze.HomeworkAnalyzeFragment;
import com.cyvorio.rc.teacher.modules.homework.dialog.ExamLevelIntroduceDialog;
import com.cyvorio.rc.teacher.modules.homework.dialog.ExamResitIntroduceDialog;
import com.cyvorio.rc.teacher.modules.homework.exam.ExamSingleStudentDetailFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

public class ExaminationDetailFragmentTest extends StubServerTest {

    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        // The decor view is the root for every text search, so dialogs and sub-fragments added to
        // the window are found along with the detail screen.
        activity = AssignSteps.home();
        root = activity.getWindow().getDecorView();
    }

    /**
     * Opens the detail screen for the given exam and blocks until some text starts with "已交卷",
     * meaning the exam has loaded; every assertion on texts comes after this wait.
     */
    private void open(String examId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_INTENT_EXAM_ID", examId);
        ResultSteps.open(activity, ExaminationDetailFragment.class, args);
        TestApp.waitFor(() -> TestApp.texts(root).stream().anyMatch(t -> t.startsWith("已交卷")));
    }

    /**
     * Finishes whatever sub-fragment is on top and runs pending work, so the next tap lands on the
     * detail screen again; the cast fails if the top is not a BaseSubFragment.
     */
    private void back() {
        ((BaseSubFragment) TestApp.top(activity)).finish();
        TestApp.idle();
    }

    @Test
    public void aFinishedExamShowsItsGroupsIntroductionsReportAnalysisAndAStudentsPaper() {
        open("7201");
        // The list of texts is the failure message, so a failed check shows what the screen
        // actually held.
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("已交卷 1/3", "需补考 1/3", "95", "A", "查看班级报告")));
        TestApp.click(root, "A");
        assertTrue(TestApp.top(activity) instanceof ExamLevelIntroduceDialog);
        // The level dialog is closed with its own button, while the resit dialog opened next is
        // closed through back().
        TestApp.click(root, "知道了");
        TestApp.click(root, "需补考 1/3");
        assertTrue(TestApp.top(activity) instanceof ExamResitIntroduceDialog);
        back();

        TestApp.click(root, "查看班级报告");
        // The report opens as a screen whose WebFragment.WEBURL argument carries the exam id.
        assertTrue(TestApp.top(activity).getArguments().getString(WebFragment.WEBURL).contains("/page/exam_report?examId=7201"));
        back();
        TestApp.click(root, "试题分析");
        assertTrue(TestApp.top(activity) instanceof HomeworkAnalyzeFragment);
        // The analysis loads after the screen opens, so the test waits for both accuracy rows
        // instead of asserting at once.
        TestApp.waitFor(() -> TestApp.texts(root).containsAll(Arrays.asList("正确率 100%", "正确率 50%")));
        back();

        TestApp.click(root, "张小明");
        assertTrue(TestApp.top(activity) instanceof ExamSingleStudentDetailFragment);
        // The second question's text is the sign that the student's paper has loaded; the header
        // texts are asserted only after it.
        TestApp.waitFor(() -> TestApp.texts(root).contains("2. 6 × 7 = ?"));
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("张小明作答详情", "正确率：95%", "用时：25分0秒", "作答：42")));
        TestApp.click(root, "分享成绩单");
        // share_qzone belongs to the share panel that "分享成绩单" opens; the ShareService from
        // getSystemService keeps the last platform and content for the asserts.
        activity.findViewById(R.id.share_qzone).performClick();
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.QZONE, share.getLastPlatform());
        assertTrue(share.getLastContent().url.endsWith("examId=7201&studentId=3001"));
    }

    @Test
    public void aRunningExamIsReloadedEveryMinuteAndParentsAreNotified() {
        open("7204");
        assertTrue(TestApp.texts(root).toString(), TestApp.texts(root).containsAll(Arrays.asList("已交卷 1/3", "作答中", "通知家长督促学生参与")));
        TestApp.click(root, "试题分析");
        // While the exam is still running, tapping the analysis tab shows only the
        // examination_exercise_toast text.
        assertEquals(activity.getString(R.string.examination_exercise_toast), ShadowToast.getTextOfLatestToast());

        // Every paper of exam 7204 in the stub data is marked submitted; the screen sees this only
        // when it loads again.
        for (Map<String, Object> paper : server.data().where("examAnswers", "examId", "7204")) {
            paper.put("state", "submitted");
        }
        // Sixty seconds of main-looper time lets the screen's timed reload fire, which moves the
        // count from 1/3 to 2/3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestApp.waitFor(() -> TestApp.texts(root).contains("已交卷 2/3"));

        TestApp.click(root, "通知家长督促学生参与");
        activity.findViewById(R.id.share_sms).performClick();
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.SMS, share.getLastPlatform());
        // The SMS title names the exam, so the checked text also shows which exam the notice was
        // built from.
        assertEquals("请督促孩子参加三年级数学单元测评", share.getLastContent().title);
    }
}
