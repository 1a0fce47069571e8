/*
 * Tests of the message list of the second class. The list loads ten messages at a time, scrolling
 * to the end loads the next page, and the oldest notice opens. A refresh that fails must stop the
 * spinner.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;

import org.junit.Test;

public class SchoolServiceMessageListFragmentTest extends HomeSchoolTestBase {

    private int rows(ListView list) {
        // The load-more footer is counted by the adapter, so it is taken away to get the message
        // rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void loadsTenAtATimeAndOpensANotice() {
        openMessages(2);
        final ListView list = (ListView) view(R.id.myListView);
        TestApp.waitFor(() -> rows(list) == 10);
        waitText("第12周值日安排已更新");
        // Selecting row 9, the last of the first page, asks for the next page, which brings the
        // list to 12 rows.
        list.setSelection(9);
        TestApp.waitFor(() -> {
            layout();
            return rows(list) == 12;
        });
        list.setSelection(11);
        layout();
        // The last child before the footer is row 12, the oldest message, since the list shows
        // week 12 first.
        list.getChildAt(list.getChildCount() - 1 - list.getFooterViewsCount()).performClick();
        TestApp.waitFor(() -> top() instanceof DetailNotificationFragment);
        waitText("第1周值日安排已更新");
        // The list keeps its 12 rows while the notice is open.
        assertEquals(12, rows(list));
    }

    @Test
    public void stopsTheSpinnerWhenARefreshFails() throws Exception {
        openMessages(2);
        final ListView list = (ListView) view(R.id.myListView);
        TestApp.waitFor(() -> rows(list) == 10);
        TestApp.waitForLoads();
        // With class 202 gone from the server, the refresh request fails.
        server.data().table("classes").remove(server.data().first("classes", "classId", "202"));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(R.id.swipeRefreshLayout);
        pull(R.id.swipeRefreshLayout);
        TestApp.waitForLoads();
        // The spinner must be off even though no data arrived.
        assertFalse(refresh.isRefreshing());
    }
}
