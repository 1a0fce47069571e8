/*
 * Tests the class detail screen of class 201: the member lists, the dynamics badge, and the
 * student detail actions. The member pager holds two student lists, read through its
 * SortPagerAdapter. `names` turns a list into student names so that the sort order can be compared
 * as one string. The server rows are checked after each action that changes them.
 */
package com.cyvorio.rc.teacher.modules.classgroup.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.TestApp;
import com.cyvorio.rc.teacher.modules.classgroup.ClassGroupTestBase;
import com.cyvorio.rc.teacher.modules.classgroup.settings.ClassSettingsFragment;
import com.cyvorio.rc.teacher.modules.database.bean.StudentItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ClassDetailFragmentTest extends ClassGroupTestBase {

    /**
     * Takes the list for a page straight from the pager's adapter through instantiateItem, so a
     * page can be read without swiping to it.
     */
    private ListView studentPage(int page) {
        ViewPager pager = (ViewPager) view(R.id.class_member_pager);
        return (ListView) ((SortPagerAdapter) pager.getAdapter()).instantiateItem(pager, page);
    }

    /**
     * Reads the names from the adapter rather than the views, so rows that are not laid out are
     * still counted.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((StudentItem) list.getAdapter().getItem(i)).studentName);
        }
        return names;
    }

    @Test
    public void showsMembersAndDynamicsAndClearsTheUnreadBadge() {
        openClass201();
        TextView badge = (TextView) view(R.id.tv_unread_message_count);
        // Class 201 is expected to have 2 unread dynamics.
        assertEquals("2", badge.getText().toString());
        click(R.id.tv_class_detail_dynamics);
        waitText("刘小红完成了口算练习");
        assertEquals(View.GONE, badge.getVisibility());
        // Opening the dynamics marks message 701 read on the server, and the badge is hidden.
        assertEquals("Y", row("messages", "messageId", "701").get("read"));
        click(R.id.title_bar_title);
        assertTrue(top() instanceof ClassSettingsFragment);
    }

    @Test
    public void sortsStudentsByRightRateAndBySubmitRate() {
        openClass201();
        assertEquals("[张小明, 刘小红, 陈小刚]", names(studentPage(0)).toString());
        // Page 0 orders the students by right rate and page 1 by submit rate, so the same three
        // students come out in different orders.
        assertEquals("[刘小红, 陈小刚, 张小明]", names(studentPage(1)).toString());
    }

    @Test
    public void studentDetailResetsThePasswordAndRemovesTheStudent() {
        openClass201();
        // Index 1 of page 0 is 刘小红, the student whose row has studentId 3002.
        tapItem(studentPage(0), 1);
        assertTrue(top() instanceof StudentDetailFragment);
        assertShows("刘小红");
        WebView page = (WebView) view(R.id.content_web);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/page/student_statistics"));
        click(R.id.title_bar_more_menu);
        // The first item of the more menu resets the password, and the server row's password
        // becomes "666666".
        tapItem((ListView) latestPopup().getContentView(), 0);
        TestApp.waitFor(() -> "666666".equals(row("students", "studentId", "3002").get("password")));
        click(R.id.title_bar_more_menu);
        tapItem((ListView) latestPopup().getContentView(), 1);
        TestApp.waitFor(() -> "移出学生成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("students", "studentId", "3002"));
        // Removing the student shrinks the list from 3 to 2, and the header updates to match.
        TestApp.waitFor(() -> names(studentPage(0)).size() == 2);
        waitText("三年级1班 2人");
    }
}
