/*
 * Creates a five-question match through the assignment flow and checks its start screen against
 * the stub server's matches table. One tap runs a countdown starting at 3, after which matchStatus
 * turns "1" and the result screen opens. Tapping twice, or leaving during the countdown, must
 * leave matchStatus at "0".
 */
package com.cyvorio.rc.teacher.modules.homework.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class StartMatchesFragmentTest extends StubServerTest {

    @Test
    public void aMatchIsCreatedThenStartedAfterTheCountdown() {
        final MainActivity activity = openStartScreen();
        View root = activity.getWindow().getDecorView();
        // The match made in openStartScreen is the first row of the table; its classId 204 belongs
        // to the class checked in the create dialog.
        Map<String, Object> match = server.data().table("matches").get(0);
        assertEquals("204", match.get("classId"));

        TestApp.click(root, "开始");
        // Four seconds of looper time covers the countdown from 3 and the start request that
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestApp.waitFor(() -> TestApp.top(activity) instanceof MatchesHomeworkResultFragment);
        assertEquals("1", match.get("matchStatus"));
        assertEquals("开始成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondTapOrLeavingDuringTheCountdownStartsNothing() {
        MainActivity activity = openStartScreen();
        // frames wait for the clock, so the digits' animation doesn't run the countdown on
        ShadowChoreographer.setPaused(true);
        // Two taps in a row; the digit still reads "3" afterwards, so the second tap neither
        // restarted nor skipped the countdown.
        View start = activity.findViewById(R.id.start_button_layout);
        start.performClick();
        start.performClick();
        TestApp.idle();
        assertEquals("3", ((TextView) activity.findViewById(R.id.start_text)).getText().toString());

        ((StartMatchesFragment) TestApp.top(activity)).finish();
        // The looper runs one second at a time, four times, past the three-second countdown while
        // the screen is gone; matchStatus staying "0" shows no start request went out.
        for (int second = 0; second < 4; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestApp.waitForLoads();
        assertEquals("0", server.data().table("matches").get(0).get("matchStatus"));
    }

    /** Creates a five-question match for 四年级2班 and shows its start screen. */
    private MainActivity openStartScreen() {
        final MainActivity activity = AssignSteps.home("13800000002", "四年级2班");
        AssignSteps.assignHomework(activity);
        View root = activity.getWindow().getDecorView();
        // 在线比赛 picks the match type before questions are added.
        TestApp.click(root, "在线比赛");
        AssignSteps.addFiveQuestions(activity);
        TestApp.click(root, "选好了");
        // The create button shows up only after the question choice is confirmed, so the test
        // waits for it before tapping.
        TestApp.waitFor(() -> TestApp.find(activity.getWindow().getDecorView(), "创建比赛") != null);
        TestApp.click(root, "创建比赛");
        ((EditText) activity.findViewById(R.id.matches_name_edit)).setText("口算比赛");
        ((ListView) activity.findViewById(R.id.matches_class_list)).setItemChecked(0, true);
        // The second "创建比赛" tap submits the dialog with the typed name and the first class
        // checked.
        TestApp.click(root, "创建比赛");
        TestApp.waitFor(() -> TestApp.top(activity) instanceof StartMatchesFragment);
        // "共5道习题" shows that the start screen has loaded the new match.
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("共5道习题"));
        return activity;
    }
}
