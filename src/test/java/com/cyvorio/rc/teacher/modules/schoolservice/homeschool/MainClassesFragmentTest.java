/*
 * Tests of the home-school tab's class list: inviting a teacher for a chosen subject, accepting a
 * class transferred to this teacher, and opening the message page. The rows are always read
 * through classes(), which lays the window out first so the view holders exist.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.InviteTeachersFragment;
import com.cyvorio.rc.teacher.modules.message.MainMessageFragment;

import org.junit.Test;

import java.util.Map;

public class MainClassesFragmentTest extends HomeSchoolTestBase {

    private RecyclerView classes() {
        layout();
        return (RecyclerView) tab().getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void invitesATeacherOfTheChosenSubject() {
        assertTrue(TestApp.texts(tab().getView()).contains("三年级1班"));
        // Row 1 is the first class, class 201, which the invite link names later.
        classes().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_invite).performClick();
        TestApp.idle();
        click(R.id.tv_invite_teacher);
        ListView subjects = (ListView) view(R.id.myListView);
        // Picks the second subject of the list, whose name the link carries URL-encoded in the
        // subject parameter.
        subjects.performItemClick(null, 1, 0);
        TestApp.waitFor(() -> top() instanceof InviteTeachersFragment);
        click(R.id.tv_share);
        // The URL is read from the share service's last content, not from the screen.
        String url = ((ShareService) activity.getSystemService("service_share")).getLastContent().url;
        assertTrue(url, url.contains("/web/class/invite/teacher") && url.contains("classId=201") && url.contains("subject=%E6%95%B0%E5%AD%A6"));
    }

    @Test
    public void acceptsAClassTransferredToTheTeacher() {
        Map<String, Object> c203 = server.data().first("classes", "classId", "203");
        // Marks class 203 as being transferred to teacher 1001.
        c203.put("transferStatus", "1");
        c203.put("transferTeacherId", "1001");
        tab().onFriendsDataChange(new Intent().putExtra("friend_action", "com.cyvorio.rc.action_transfer_class_request_succeed"));
        // Once the tab reloads, the transferred class adds a fourth row, at position 3, which
        // holds the accept button.
        TestApp.waitFor(() -> classes().getAdapter().getItemCount() == 4);
        classes().findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_accept).performClick();
        TestApp.waitFor(() -> "0".equals(c203.get("transferStatus")));
        // Accepting sets the status to "0" and makes 1001 the class's teacher.
        assertEquals("1001", c203.get("teacherId"));
    }

    @Test
    public void opensTheMessages() {
        tab().getView().findViewById(R.id.ll_message).performClick();
        TestApp.waitFor(() -> top() instanceof MainMessageFragment);
        // The message page starts empty.
        assertShows("暂无消息");
    }
}
