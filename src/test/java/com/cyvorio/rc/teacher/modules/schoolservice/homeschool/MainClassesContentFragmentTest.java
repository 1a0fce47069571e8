/*
 * Tests of the class page for the first class: the header and the publish entry, cancelling a
 * transfer, and reloading once the class has gone from the server and letting go of the table when
 * the page is closed. The tests change the stub server's data maps in place, then send the
 * fragments a friends-data intent so they reload from the server.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.database.tables.ClassTable;
import com.cyvorio.rc.teacher.modules.dialog.CreateNoticeEntryDialog;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseManager;

import org.junit.Test;

import java.util.Map;

public class MainClassesContentFragmentTest extends HomeSchoolTestBase {

    @Test
    public void showsTheClassAndOffersToPublish() {
        openClass(1);
        assertShows("三年级1班");
        assertShows("302011");
        // The header counts students and parents for the class.
        assertShows("3个学生3位家长");
        click(R.id.tv_create_notice);
        assertTrue(top() instanceof CreateNoticeEntryDialog);
    }

    @Test
    public void cancelsTheTransferOfTheClass() {
        openClass(1);
        // Class 201 is the first class. Changing its map in place means the server's next response
        // carries the transfer, with status "1" and the receiving teacher 1002.
        Map<String, Object> c201 = server.data().first("classes", "classId", "201");
        c201.put("transferStatus", "1");
        c201.put("transferTeacherId", "1002");
        ((MainClassesContentFragment) top()).onFriendsDataChange(new Intent()
                .putExtra("friend_action", "com.cyvorio.rc.action_transfer_class_request_succeed").putExtra("classId", "201"));
        waitText("正在转让给李老师");
        layout();
        ((RecyclerView) view(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_cancel).performClick();
        TestApp.idle();
        click(R.id.dialog_btn_ok);
        // Passes once the cancel request reaches the server and sets the status back to "0" in
        // that same map.
        TestApp.waitFor(() -> "0".equals(c201.get("transferStatus")));
        waitText("家校通");
    }

    @Test
    public void refreshesAClassGoneFromTheListAndLetsGoOfTheTableOnClose() throws Exception {
        openClass(1);
        // Class 201 is removed on the server first, and then the tab is told to reload.
        server.data().table("classes").remove(server.data().first("classes", "classId", "201"));
        tab().onFriendsDataChange(new Intent().putExtra("friend_action", "com.cyvorio.rc.action_transfer_class_request_succeed"));
        ClassTable classes = DataBaseManager.getInstance().getTable(ClassTable.class);
        // The local table keys classes by a lowercase "classid" column, and the wait ends when the
        // row for 201 is gone.
        TestApp.waitFor(() -> classes.queryFirst("classid = ?", new String[]{"201"}, "") == null);
        TestApp.waitForLoads();
        // The view is kept before the pull, so the wait reads the same layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(R.id.swipe_refresh);
        pull(R.id.swipe_refresh);
        TestApp.waitFor(() -> !refresh.isRefreshing());
        ((MainClassesContentFragment) top()).finish();
        TestApp.idle();
        // No content observer is left on the class table's notify URI once the page has closed, so
        // closing the page must unregister it.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(BaseTable.getNotifyUri(ClassTable.TABLE_NAME)).isEmpty());
    }
}
