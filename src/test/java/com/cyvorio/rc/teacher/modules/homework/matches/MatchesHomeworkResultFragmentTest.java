/*
 * Runs the match result screen for match 7101, which ResultSteps.addRunningMatch puts on the stub
 * server as running. The first test follows the polling: a second answer arrives, six seconds of
 * looper time bring the new rate, then startTime is cleared so the match is over and the final
 * count shows, and list taps reach a non-participant and a participant. The second test counts
 * calls to a failing /matches/result handler to check that a finished screen makes no further
 * requests. Both tests pass the arguments built by matchArgs.
 */
package com.cyvorio.rc.teacher.modules.homework.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.ResultSteps;
import com.cyvorio.rc.teacher.modules.homework.StudentRankDetailFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

public class MatchesHomeworkResultFragmentTest extends StubServerTest {

    @Test
    public void pollsTheRunningMatchUntilItEndsAndOpensAStudent() {
        MainActivity activity = AssignSteps.home();
        ResultSteps.addRunningMatch(server);
        ResultSteps.open(activity, MatchesHomeworkResultFragment.class, matchArgs());
        final View root = activity.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(root).contains("66%"));
        // Before any new answer, two students are still listed as 未参加.
        assertEquals(2, TestApp.texts(root).stream().filter("未参加"::equals).count());
        assertTrue(TestApp.texts(root).stream().anyMatch(t -> t.startsWith("倒计时 04:")));

        // a second student hands in, then the match time runs out
        ResultSteps.answer(server, "7101", "3001", 50000, "Y0");
        // Six seconds of main-looper time is enough for the screen's poll to fire and fetch the
        // new answer, which turns the shown rate to 33%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestApp.waitFor(() -> TestApp.texts(root).contains("33%"));
        // The outstanding request finishes before startTime changes, so only the next poll sees
        // the ended match.
        TestApp.waitForLoads();
        // A startTime of 0 puts the start at the epoch, so the match's time has run out by any
        // clock.
        server.data().first("matches", "homeworkId", "7101").put("startTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestApp.waitFor(() -> TestApp.texts(root).contains("提交人数2/3"));

        ListView list = (ListView) activity.findViewById(R.id.rank_listview);
        // Position 3 holds a student who has not joined, so only a toast appears; position 1 holds
        // 刘小红, who has, and opens the detail screen.
        list.performItemClick(null, 3, 0);
        assertEquals("该学生还没有参加比赛", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 0);
        TestApp.idle();
        StudentRankDetailFragment detail = (StudentRankDetailFragment) TestApp.top(activity);
        // The detail screen is told, through the isMatches argument, that it shows a match.
        assertTrue(detail.getArguments().getBoolean("isMatches"));
        assertTrue(TestApp.texts(detail.getView()).contains("刘小红 题目详情"));
    }

    @Test
    public void aClosedResultScreenNeitherPollsNorRetries() {
        MainActivity activity = AssignSteps.home();
        ResultSteps.addRunningMatch(server);
        ResultSteps.open(activity, MatchesHomeworkResultFragment.class, matchArgs());
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("66%"));
        ((BaseSubFragment) TestApp.top(activity)).finish();
        TestApp.waitForLoads();
        // opened again while the results can't be had: the first load fails
        final AtomicInteger calls = new AtomicInteger();
        // From here on every /matches/result call is counted and answered with a Fail carrying
        // code 10001.
        server.api("/matches/result", r -> {
            calls.incrementAndGet();
            throw new StubServer.Fail("10001", "服务器错误");
        });
        ResultSteps.open(activity, MatchesHomeworkResultFragment.class, matchArgs());
        TestApp.waitForLoads();
        ((BaseSubFragment) TestApp.top(activity)).finish();
        // Six seconds after the second screen closes would be enough for a poll or retry; a count
        // of 1 means only its first load was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestApp.waitForLoads();
        assertEquals(1, calls.get());
    }

    /** The result screen's arguments for the match 7101. */
    private static Bundle matchArgs() {
        // The item carries the match id, name, question count and type; it is passed whole as the
        // Serializable "homework_detail" argument.
        OnlineHomeworkInfo.HomeworkMatchesItem match = new OnlineHomeworkInfo.HomeworkMatchesItem();
        match.homeworkID = "7101";
        match.matchName = "口算擂台赛";
        match.questionNum = 3;
        match.questionType = "0";
        Bundle args = new Bundle();
        args.putSerializable("homework_detail", match);
        return args;
    }
}
