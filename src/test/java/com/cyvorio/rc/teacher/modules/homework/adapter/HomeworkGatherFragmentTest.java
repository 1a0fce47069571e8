/*
 * Tests the homework-book screens against the stub server's gathers and homework tables. The first
 * test creates a book through the name dialog, where the name is checked and cleaned before it is
 * saved, then opens the book to pick knowledge points. The second opens an existing book's
 * homework list and deletes its only homework.
 */
package com.cyvorio.rc.teacher.modules.homework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.StubServerTest;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.beans.OnlineHomeworkInfo;
import com.cyvorio.rc.teacher.modules.homework.AssignSteps;
import com.cyvorio.rc.teacher.modules.homework.GatherHomeworkDetailFragment;
import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static stubserver.StubServer.obj;

public class HomeworkGatherFragmentTest extends StubServerTest {

    @Test
    public void aNewHomeworkBookIsListedAndOpensTheKnowledgePoints() {
        // This login lands on the assign-type screen, which offers "作业册".
        final MainActivity activity = AssignSteps.home("13800000002", "四年级2班");
        AssignSteps.assignHomework(activity);
        final View root = activity.getWindow().getDecorView();
        TestApp.click(root, "作业册");
        TestApp.waitFor(() -> TestApp.texts(root).contains("作业册里可以布置多次作业"));

        TestApp.click(root, "+ 新建作业册");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(" 口 ");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("名称长度必须为2-10个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(" 口算 练习 ");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        TestApp.waitFor(() -> TestApp.find(root, "口算练习") != null);
        // The server receives the cleaned name, not the typed one.
        assertEquals("口算练习", server.data().table("gathers").get(0).get("gatherName"));

        ListView books = (ListView) activity.findViewById(R.id.homework_gather_list);
        // The new book is the first row; opening it passes its name to the section screen under
        // bundle_args_homeworkgroup_name.
        books.performItemClick(books.getChildAt(0), 0, 0);
        TestApp.idle();
        assertTrue(TestApp.top(activity) instanceof SelectHomeworkSectionFragment);
        assertEquals("口算练习", TestApp.top(activity).getArguments().getString("bundle_args_homeworkgroup_name"));
    }

    @Test
    public void aBooksHomeworkIsListedByDayAndDeleted() {
        final MainActivity activity = AssignSteps.home();
        // Book 801 with one published homework, 901, whose groupId ties it to the book.
        server.data().add("gathers", obj("gatherId", "801", "teacherId", "1001", "gatherName", "口算练习"));
        server.data().add("homework", obj("homeworkId", "901", "teacherId", "1001", "classId", "201", "groupId", "801",
                "pubTime", 1693900000L, "pubStatus", 1, "questionType", "0", "sectionName", "10以内的加法",
                "questionIDs", Arrays.asList("110301", "110302")));
        // opened as the unpublished-homework list opens it
        OnlineHomeworkInfo.HomeworkItem book = new OnlineHomeworkInfo.HomeworkItem();
        // Only the book and class fields are set, which is all the detail screen is given to load
        // the book's homework.
        book.groupID = "801";
        book.groupName = "口算练习";
        book.classID = "201";
        book.className = "三年级1班";
        Bundle args = new Bundle();
        args.putSerializable("homework_detail", book);
        ((BaseSubFragment) TestApp.top(activity)).showFragment((BaseSubFragment) Fragment.instantiate(activity,
                GatherHomeworkDetailFragment.class.getName(), args));
        final View root = activity.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.texts(root).contains("10以内的加法"));
        assertTrue(TestApp.texts(root).contains("/3"));

        // Delete asks for confirmation; after OK the server's homework table is empty and the list
        // shows its empty text.
        TestApp.click(root, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        TestApp.waitFor(() -> TestApp.texts(root).contains("没有更多作业"));
        assertTrue(server.data().table("homework").isEmpty());
    }
}
