package com.cyvorio.rc.teacher.modules.homework.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class StartMatchesFragmentTest extends StubServerTest {

    @Test
    public void aMatchIsCreatedThenStartedAfterTheCountdown() {
        final MainActivity activity = AssignSteps.home("13800000002", "四年级2班");
        AssignSteps.assignHomework(activity);
        View root = activity.getWindow().getDecorView();
        TestApp.click(root, "在线比赛");
        AssignSteps.addFiveQuestions(activity);
        TestApp.click(root, "选好了");
        TestApp.waitFor(() -> TestApp.find(activity.getWindow().getDecorView(), "创建比赛") != null);
        TestApp.click(root, "创建比赛");
        ((EditText) activity.findViewById(R.id.matches_name_edit)).setText("口算比赛");
        ((ListView) activity.findViewById(R.id.matches_class_list)).setItemChecked(0, true);
        TestApp.click(root, "创建比赛");
        TestApp.waitFor(() -> TestApp.top(activity) instanceof StartMatchesFragment);
        TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("共5道习题"));
        Map<String, Object> match = server.data().table("matches").get(0);
        assertEquals("204", match.get("classId"));

        TestApp.click(root, "开始");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestApp.waitFor(() -> TestApp.top(activity) instanceof MatchesHomeworkResultFragment);
        assertEquals("1", match.get("matchStatus"));
        assertEquals("开始成功", ShadowToast.getTextOfLatestToast());
    }
}
