/*
 * Tests the overview of a published homework: the student ranking, opening a student who
 * submitted, and the share invitation for a class with no students. `open` builds the same
 * serializable item a homework list would pass, so the fragment is reached without going through
 * that list. `setUp` logs in and seeds the homework, and every test needs both.
 */
package com.cyvorio.rc.teacher.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkRankInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class GenericHomeworkDetailFragmentTest extends StubServerTest {

    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        activity = AssignSteps.home();
        root = activity.getWindow().getDecorView();
        ResultSteps.addHomework(server);
    }

    /** Opens the overview as a homework book's list opens a published homework. */
    private void open(String homeworkId, String classCode) {
        OnlineHomeworkInfo.HomeworkItem item = new OnlineHomeworkInfo.HomeworkItem();
        item.homeworkID = homeworkId;
        item.questionType = "1";
        item.className = "三年级1班";
        item.classCode = classCode;
        item.sectionName = "100以内的加法";
        Bundle args = new Bundle();
        args.putSerializable("homework_detail", item);
        ResultSteps.open(activity, GenericHomeworkDetailFragment.class, args);
    }

    @Test
    public void ranksTheStudentsAndOpensOneWhoSubmitted() {
        open("7001", "302011");
        // 未提交 appears once the ranking has loaded, so its presence marks the list as ready.
        TestApp.waitFor(() -> TestApp.texts(root).contains("未提交"));
        List<String> texts = TestApp.texts(root);
        // The names must appear in rank order, checked by their positions in the screen's text
        // list.
        assertTrue(texts.toString(), texts.indexOf("张小明") < texts.indexOf("刘小红") && texts.indexOf("刘小红") < texts.indexOf("陈小刚"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("100%", "50%", "2", "/3", "4")));

        ListView list = (ListView) activity.findViewById(R.id.rank_list);
        // Position 3 is a student who has not submitted, so only a toast appears and no screen
        // opens.
        list.performItemClick(null, 3, 0);
        assertEquals("该学生还没有提交作业", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 0);
        TestApp.idle();
        StudentRankDetailFragment detail = (StudentRankDetailFragment) TestApp.top(activity);
        OnlineHomeworkRankInfo.HomeworkRankItem item = (OnlineHomeworkRankInfo.HomeworkRankItem)
                detail.getArguments().getSerializable("homework_detail_studentid");
        assertEquals("3002", item.studentID);
        // Position 2 opens student 3002, and the detail's argument links that student to homework
        // 7001.
        assertEquals("7001", item.associatedHomeworkId);
    }

    @Test
    public void aClassWithoutStudentsIsInvitedByShare() {
        // Moving homework 7001 to class 209 makes the overview show the invite button.
        server.data().first("homework", "homeworkId", "7001").put("classId", "209");
        open("7001", "302099");
        TestApp.waitFor(() -> TestApp.texts(root).contains("邀请学生"));
        TestApp.click(root, "邀请学生");
        ListView channels = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // The channel list is looked for under android.R.id.list first, and otherwise searched for
        // anywhere in the dialog's window.
        if (channels == null) {
            channels = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        channels.performItemClick(null, 0, 0);
        ShareService share = (ShareService) activity.getSystemService("service_share");
        assertEquals(ShareService.WECHAT, share.getLastPlatform());
        // The first channel shares to WECHAT, and the shared link ends with the class code passed
        // to `open`.
        assertTrue(share.getLastContent().mShareUrl.endsWith("code=302099"));
    }

    /**
     * A depth-first search that returns the first ListView found, or null if the tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
