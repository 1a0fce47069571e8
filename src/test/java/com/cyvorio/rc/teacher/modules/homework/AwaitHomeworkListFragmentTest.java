/*
 * Tests the list of unpublished homework against the seeded server data. Tapping a title opens a
 * web preview, tapping the status opens the publish detail, and delete removes a homework. Each
 * opened screen is finished before the next tap, so the list is on top again.
 */
package com.cyvorio.rc.teacher.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.main.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AwaitHomeworkListFragmentTest extends StubServerTest {

    @Test
    public void listsUnpublishedHomeworkThenPreviewsPublishesAndDeletes() {
        MainActivity activity = AssignSteps.home();
        ResultSteps.addHomework(server);
        ResultSteps.open(activity, AwaitHomeworkListFragment.class, null);
        final View root = activity.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(root).contains("基础训练"));
        // Both seeded unpublished homeworks are shown with the status text 待发布.
        assertEquals(2, TestApp.texts(root).stream().filter("待发布"::equals).count());

        TestApp.click(root, "口算练习");
        assertTrue(TestApp.top(activity) instanceof WebFragment);
        // The preview opens a WebFragment whose weburl argument names homework 7003.
        assertTrue(TestApp.top(activity).getArguments().getString("weburl").contains("homeworkId=7003"));
        ((WebFragment) TestApp.top(activity)).finish();
        TestApp.idle();

        TestApp.click(root, "待发布");
        assertTrue(TestApp.top(activity) instanceof GatherHomeworkDetailFragment);
        ((GatherHomeworkDetailFragment) TestApp.top(activity)).finish();
        TestApp.idle();

        TestApp.click(root, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        TestApp.waitFor(() -> !TestApp.texts(root).contains("口算练习"));
        // After the confirmed delete, homework 7003 is gone from the server while the other entry,
        // 基础训练, stays in the list.
        assertNull(server.data().first("homework", "homeworkId", "7003"));
        assertTrue(TestApp.texts(root).contains("基础训练"));
    }
}
